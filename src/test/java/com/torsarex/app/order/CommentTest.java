/*
 * Tests writing a product comment in CommentCommitActivity and reading paged comments in
 * CommentsActivity, using the stub server through ShopTestBase's helpers. doneLine sets up a
 * finished one-piece order through server calls and returns its product line, which the commit
 * screen receives as an extra and which the second test uses to add comments directly. The first
 * test goes through the screen's prompts, star rating, text, anonymity and two picked photos, then
 * checks the stored comment and the order line's flag. The second checks newest-first order,
 * opening a photo in the pager, loading more and rows reused after scrolling.
 */
package com.torsarex.app.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.OrderProductModel;
import com.torsarex.app.ui.activity.CommentCommitActivity;
import com.torsarex.app.ui.activity.CommentsActivity;
import com.torsarex.app.ui.activity.OrderActivity;
import com.torsarex.stubserver.StubServer;

import io.github.wangeason.multiphotopicker.PhotoPagerActivity;
import io.github.wangeason.multiphotopicker.PhotoPickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ShopTestBase {

	/**
	 * A fresh folder per test for the images the photo picker lists; JUnit deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder photos = new TemporaryFolder();

	/** A done buy-now order of one piece of the product; its line. */
	private static JsonObject doneLine(StubServer.User u, int productId, double price) throws Exception {
		// Buys one piece of the product directly, with the given price and the user's address.
		ok(u, "/userOrder!request.action", "saveAppOrder", params("productId", productId, "productPropertyIds", "[]", "number", 1,
				"paymentType", 2, "paymentPrice", price, "userAddressId", address(u)));
		// Takes the newest order returned by first(u, 1) and sets its status to 1 before returning
		// its first product line.
		JsonObject o = first(u, 1);
		ok(u, "/userOrder!request.action", "updateOrderStatus", params("orderId", o.get("id").getAsString(), "status", 1));
		return o.getAsJsonArray("productList").get(0).getAsJsonObject();
	}

	private static String title() {
		// The title of the most recent dialog, where the commit screen shows its prompts.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sweet_title);
	}

	@Test
	public void aLineIsCommentedWithStarsTextAnonymityAndPickedPhotos() throws Exception {
		// Two 40×30 RGB PNGs give the picker exactly two images to choose.
		for (String name : new String[] {"a.png", "b.png"})
			ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photos.newFile(name));
		System.setProperty("photo.dir", photos.getRoot().getAbsolutePath());
		StubServer.User u = logIn("13900000051");
		JsonObject line = doneLine(u, 2006, 45);
		final CommentCommitActivity a = Robolectric.buildActivity(CommentCommitActivity.class, new Intent()
				.putExtra("EXTRA_ORDER_INFO", new Gson().fromJson(line, OrderProductModel.class))).setup().get();
		// Committing with no stars shows the rating prompt instead of sending.
		a.findViewById(R.id.tv_commit).performClick();
		assertEquals("给个评分吧", title());
		((ViewGroup) a.findViewById(R.id.star)).getChildAt(3).performClick();
		a.findViewById(R.id.tv_commit).performClick();
		assertEquals("写点评价吧", title());
		((TextView) a.findViewById(R.id.content)).setText("很香");
		// Turns on anonymity, so the stored comment is named 匿名用户.
		a.findViewById(R.id.linNiMing).performClick();

		RecyclerView grid = a.findViewById(R.id.rv_photos);
		// Runs pending main-looper work so the RecyclerView lays out its first cell before it is
		// tapped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		grid.getChildAt(0).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		GridView images = (GridView) root.getChildAt(1);
		// Selects grid positions 0 and 1 without a view; child 0 of the picker root is its done
		// button.
		images.performItemClick(null, 0, 0);
		images.performItemClick(null, 1, 1);
		root.getChildAt(0).performClick();
		shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After the two picks the photo grid holds 3 items.
		assertEquals(3, grid.getAdapter().getItemCount());

		a.findViewById(R.id.tv_commit).performClick();
		// The wait ends on the success toast; the next started activity must be OrderActivity.
		waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(OrderActivity.class.getName(), next(a));
		// Reads the product's comments with no user; the newest comment is first.
		JsonObject c = ok(null, "/comments!request.action", "getCommentsList", params("productId", 2006))
				.getAsJsonArray("commentsList").get(0).getAsJsonObject();
		assertEquals("匿名用户", c.get("name").getAsString());
		assertEquals(4, c.get("totalityScore").getAsInt());
		assertEquals(2, c.getAsJsonArray("imageArray").size());
		// The uploaded photos are stored as URLs under the stub server's /img/ path.
		assertTrue(c.getAsJsonArray("imageArray").get(0).getAsString().startsWith(server.baseUrl() + "/img/"));
		// Cleared here because this class has no teardown for photo.dir.
		System.clearProperty("photo.dir");
		// The order line is flagged as commented (isComments 1).
		assertEquals(1, first(u, -1).getAsJsonArray("productList").get(0).getAsJsonObject().get("isComments").getAsInt());
	}

	@Test
	public void aProductsCommentsComePagedAndAPhotoOpensThePager() throws Exception {
		StubServer.User u = logIn("13900000052");
		String photo = server.baseUrl() + "/img/product.png";
		// 21 comments, each on its own finished order line of product 2008; only the last (i = 20)
		// has a photo.
		for (int i = 0; i < 21; i++)
			ok(u, "/comments!request.action", "addComments", params("shopingCartId", doneLine(u, 2008, 99).get("shoppingCartId").getAsString(),
					"totalityScore", 5, "imageArray", i == 20 ? "[" + photo + "]" : "[]", "anonymous", 0, "content", "第" + i + "条"));
		final Activity a = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("productId", "2008")).setup().get();
		final RecyclerView list = a.findViewById(R.id.recyclerViewComm);
		// Waits until rows are laid out and the adapter reports 21 items.
		waitFor(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == 21);
		View first = list.getChildAt(0);
		// Newest first: the last comment added (第20条) is the top row, under the phone number since
		// it is not anonymous.
		assertEquals("第20条", text(first, R.id.textCommContent));
		assertEquals("13900000052", text(first, R.id.textCommName));
		((ViewGroup) first.findViewById(R.id.linCommImage)).getChildAt(0).performClick();
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(photo, pager.getStringArrayListExtra("photos").get(0));
		// Each poll scrolls to the end again, until the adapter count rises from 21 to 22.
		waitFor(() -> {
			list.scrollBy(0, 10000);
			return list.getAdapter().getItemCount() == 22;
		});
		// Every laid-out row with an image container must have no images in it, so a reused row
		// from 第20条 does not keep its photo.
		for (int i = 0; i < list.getChildCount(); i++) // rows recycled from 第20条 show no photo of it
			if (list.getChildAt(i).findViewById(R.id.linCommImage) != null)
				assertEquals(0, ((ViewGroup) list.getChildAt(i).findViewById(R.id.linCommImage)).getChildCount());
	}
}
