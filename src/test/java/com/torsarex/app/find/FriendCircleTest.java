/*
 * Tests the friend-circle feed in WeiShangQuanActivitySecond and publishing in
 * ChoosePhotoSecondActivity against the stub server. posts() turns each feed row into "name: text
 * pictures", and pickPhoto goes through the photo-choosing activities by hand. Robolectric only
 * records started activities, so each one is built from its recorded intent and its result is sent
 * back to the one that started it. The tests cover the feed plus a published two-photo post, the
 * app and the server refusing posts, and a failed load-more. logOut undoes the login, the photo
 * folder and any server.url change after each test.
 */
package com.torsarex.app.find;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.WSQResponModel;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.ui.activity.ChoosePhotoSecondActivity;
import com.torsarex.app.ui.activity.SelectPhotoActivity;
import com.torsarex.app.ui.activity.WeiShangQuanActivitySecond;

import io.github.wangeason.multiphotopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friend-circle feed and publishing a post with photos. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest extends ServerTestBase {

	/**
	 * Set by each test once its feed activity is built; rows() and posts() read it.
	 */
	ListView feed;

	@After
	public void logOut() {
		CustomPreferences.setUserInfo(null); // the app keeps its prefs object in a static field
		System.clearProperty("photo.dir");
		System.setProperty("server.url", server.baseUrl());
	}

	private ListAdapter rows() {
		// Null until the feed's first load; compared by identity to notice a reload.
		return feed.getAdapter() == null ? null : ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
	}

	/** Each post as "name: text [pictures shown]". */
	private List<String> posts() {
		List<String> out = new ArrayList<>();
		// Each row is built fresh with a null convertView, so counts are not affected by recycled
		// views.
		for (int i = 0; i < rows().getCount(); i++) {
			View r = rows().getView(i, null, feed);
			int pics = 0;
			for (int id : new int[]{R.id.image_item_wsq_pic01, R.id.image_item_wsq_pic02, R.id.image_item_wsq_pic03}) {
				// A picture counts only if the whole picture block and its own slot are visible,
				// so each row gives 0 to 3; a hidden block gives 0 even if a slot is visible.
				if (r.findViewById(R.id.layout_item_wsq_all_pic).getVisibility() == View.VISIBLE && r.findViewById(id).getVisibility() == View.VISIBLE) pics++;
			}
			out.add(((TextView) r.findViewById(R.id.text_item_name_wsq)).getText() + ": "
					+ ((TextView) r.findViewById(R.id.text_item_wsq_context)).getText() + " " + pics);
		}
		return out;
	}

	/** Taps a photo slot, picks the first image in the photo picker and waits for its upload. */
	private void pickPhoto(ChoosePhotoSecondActivity choose, int slot) throws Exception {
		// The count is taken before the tap so the wait below notices the upload toast.
		int toasts = ShadowToast.shownToastCount();
		choose.findViewById(slot).performClick();
		// The slot's tap starts SelectPhotoActivity for a result, which in turn starts
		// PhotoPickerActivity for a result.
		ShadowActivity.IntentForResult toSelect = shadowOf(choose).getNextStartedActivityForResult();
		SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, toSelect.intent).setup().get();
		Intent toPicker = shadowOf(select).getNextStartedActivityForResult().intent;
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker).setup().get();
		// The picker's views are found by position: child 0 is its done button (完成) and child 1 is
		// its image grid.
		ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		GridView grid = (GridView) content.getChildAt(1);
		// Picks the first image in the picker's grid.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		content.getChildAt(0).performClick(); // 完成
		// Results are handed back innermost first: the picker's to SelectPhotoActivity, then that
		// one's to the publish screen, which then uploads the photo.
		shadowOf(select).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(choose).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedShowsPostsAndAPublishedPostWithItsPhotosJoinsIt() throws Exception {
		// A temporary folder holds one image copied from the stub server, and photo.dir is set to
		// that folder before the picker is opened.
		File dir = Files.createTempDirectory("photos").toFile();
		try (InputStream in = new URL(server.baseUrl() + "/img/product.png").openStream()) {
			Files.copy(in, new File(dir, "a.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		System.setProperty("photo.dir", dir.getAbsolutePath());
		logIn("13900001111");

		ActivityController<WeiShangQuanActivitySecond> controller = Robolectric.buildActivity(WeiShangQuanActivitySecond.class).setup();
		WeiShangQuanActivitySecond wsq = controller.get();
		feed = wsq.findViewById(R.id.listview_wsq);
		waitFor(() -> rows() != null);
		// Only the first two posts are checked, since the feed may hold more; the newest is first.
		assertEquals(Arrays.asList("小红: 新开的书吧推荐 0", "小明: 今天的外卖很好吃 1"), posts().subList(0, 2));

		wsq.findViewById(R.id.layout_wsq_fabu).performClick();
		Intent publish = shadowOf(wsq).getNextStartedActivity();
		ChoosePhotoSecondActivity choose = Robolectric.buildActivity(ChoosePhotoSecondActivity.class, publish).setup().get();
		pickPhoto(choose, R.id.img01_chose_photo);
		// Slots 01 and 03 get a photo and 02 stays empty, so the published post shows 2 pictures.
		pickPhoto(choose, R.id.img03_chose_photo);
		((EditText) choose.findViewById(R.id.edit_chose_photo)).setText("周末的集市");
		choose.findViewById(R.id.layout_chose_photo_commit).performClick();
		// The publish screen finishes itself only after a successful post.
		waitFor(choose::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		final ListAdapter before = rows();
		// Pausing and resuming the feed reloads it, and the wait looks for a new adapter.
		controller.pause().resume();
		waitFor(() -> rows() != before);
		// The new post is first, under the user's phone number.
		assertEquals("13900001111: 周末的集市 2", posts().get(0));
	}

	@Test
	public void publishRefusesABlankTextAndTheServerRefusesNoTextOrNoUser() throws Exception {
		String id = String.valueOf(logIn("13900002222").id);
		ChoosePhotoSecondActivity choose = Robolectric.buildActivity(ChoosePhotoSecondActivity.class).setup().get();
		((EditText) choose.findViewById(R.id.edit_chose_photo)).setText("   ");
		choose.findViewById(R.id.layout_chose_photo_commit).performClick();
		// Runs pending main-looper work so any reaction to the tap has happened before checking
		// that the screen stayed open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(choose.isFinishing());

		// A one-element array lets the anonymous callback store its result; it stays null until a
		// callback runs, which is what the waits check.
		final String[] answer = new String[1];
		RequestApi.ResponseMoldel<WSQResponModel> reply = new RequestApi.ResponseMoldel<WSQResponModel>() {
			public void onSuccess(WSQResponModel data) {
				answer[0] = "posted";
			}

			public void onFailure(int code, String msg) {
				answer[0] = code + " " + msg;
			}

			public void onTokenFail() {
				answer[0] = "log in";
			}
		};
		// Three empty strings are sent for the three image slots.
		ArrayList<String> noImages = new ArrayList<>(Arrays.asList("", "", ""));
		// Calls RequestApi directly, skipping the screen's blank check, so the server's own
		// refusal of empty text is seen: code 400 and its message.
		RequestApi.upLoadWSQMessage(id, "", noImages, reply);
		waitFor(() -> answer[0] != null);
		assertEquals("400 请输入要发布的内容", answer[0]);
		// With no stored user the request ends in onTokenFail rather than onFailure.
		CustomPreferences.setUserInfo(null);
		answer[0] = null;
		RequestApi.upLoadWSQMessage(id, "你好", noImages, reply);
		waitFor(() -> answer[0] != null);
		assertEquals("log in", answer[0]);

		WeiShangQuanActivitySecond wsq = Robolectric.buildActivity(WeiShangQuanActivitySecond.class).setup().get();
		feed = wsq.findViewById(R.id.listview_wsq);
		waitFor(() -> rows() != null);
		// Neither refused request may have added a post by this user.
		for (String post : posts()) assertFalse(post, post.startsWith("13900002222"));
	}

	@Test
	public void aFailedLoadMoreSaysWhyAndEndsItsFooter() throws Exception {
		WeiShangQuanActivitySecond wsq = Robolectric.buildActivity(WeiShangQuanActivitySecond.class).setup().get();
		feed = wsq.findViewById(R.id.listview_wsq);
		waitFor(() -> rows() != null);
		// Only load-more fails: the first page has already loaded from the server.
		System.setProperty("server.url", "http://127.0.0.1:1");
		for (int i = 0; i < 20; i++) feed.scrollListBy(500);
		((PushPullList) feed).onScrollStateChanged(feed, 0); // at the bottom
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		HeaderViewListAdapter all = (HeaderViewListAdapter) feed.getAdapter();
		// The footer is the last item of the wrapping adapter; an empty label means its loading
		// text was cleared after the failure.
		assertEquals("", ((TextView) all.getView(all.getCount() - 1, null, feed)).getText().toString());
	}
}
