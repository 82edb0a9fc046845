/*
 * Drives the personal-information screen against the stub server in a Robolectric run with native
 * graphics. The first test logs a user in and seeds its fields on the stub's user object. It opens
 * the profile from the main screen's fifth tab and edits every field through text boxes, the sex
 * dialog and the birthday picker. After saving, it checks the server's record and the main
 * screen's name label, then sends a generated photo through the picker and the crop request and
 * checks the uploaded avatar's colour. Assertions read the same StubServer.User that logIn
 * returned, so they see whatever the app's requests changed on it.
 */
package com.torsarex.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.MainActivity;
import com.torsarex.app.ui.activity.PersonnalInformationActivity;
import com.torsarex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import io.github.wangeason.multiphotopicker.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AccountTestBase {

	/**
	 * The photo step points photo.dir at a temporary directory, so clearing the property after
	 * every test keeps that path from reaching a later test.
	 */
	@After
	public void noPhotoDir() {
		System.clearProperty("photo.dir");
	}

	/**
	 * Casts the found view to TextView, so an id that names another kind of view throws
	 * ClassCastException, and an id missing from the layout throws a NullPointerException.
	 */
	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theProfileShowsTheServersUserSavesChangesAndUploadsANewAvatar() throws Exception {
		// The fields are set before MainActivity is built, so the profile that the screen requests
		// already carries them.
		final StubServer.User u = logIn("13500000001");
		u.userName = "老张";
		u.gender = 1;
		u.birthday = "1990-3-5";
		u.email = "lz@example.com";
		u.address = "幸福路1号";

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.text_main_tab5);
		// The name label fills only after the server's answer arrives, so the test waits for it
		// instead of asserting straight after the tab tap.
		waitFor(() -> "老张".equals(shown(main, R.id.textUserName)));
		tap(main, R.id.linGerenxinxi);
		final PersonnalInformationActivity p = next(main, PersonnalInformationActivity.class);
		assertEquals("老张", shown(p, R.id.et_name));
		// The seeded gender 1 shows as 男; choosing R.id.women later is expected to save gender 0.
		assertEquals("男", shown(p, R.id.tv_sex));
		assertEquals("1990-3-5", shown(p, R.id.tv_birthday));
		assertEquals("lz@example.com", shown(p, R.id.et_email));
		assertEquals("幸福路1号", shown(p, R.id.et_addr));

		type(p, R.id.et_name, "小张");
		type(p, R.id.et_email, "xz@example.com");
		type(p, R.id.et_addr, "光明路2号");
		tap(p, R.id.tv_sex);
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.women).performClick();
		sex.findViewById(R.id.btnconfim).performClick();
		assertEquals("女", shown(p, R.id.tv_sex));
		tap(p, R.id.tv_birthday);
		// The test depends on the picker's layout: child 1 holds three wheels in year, month, day
		// order, and the second child of child 0 confirms. Setting 1992, 12 and 24 yields
		// "1992-12-24", the same year-month-day form as the seeded "1990-3-5".
		ViewGroup picker = p.findViewById(R.id.picker_birthday), wheels = (ViewGroup) picker.getChildAt(1);
		((NumberPicker) wheels.getChildAt(0)).setValue(1992);
		((NumberPicker) wheels.getChildAt(1)).setValue(12);
		((NumberPicker) wheels.getChildAt(2)).setValue(24);
		((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
		assertEquals("1992-12-24", shown(p, R.id.tv_birthday));
		// Saving is asynchronous, so the server's record is only read after the success toast has
		// appeared.
		tap(p, R.id.save_information);
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("小张", u.userName);
		assertEquals(0, u.gender);
		assertEquals("1992-12-24", u.birthday);
		assertEquals("xz@example.com", u.email);
		assertEquals("光明路2号", u.address);
		// The main screen built earlier is still alive and already shows the saved name.
		assertEquals("小张", shown(main, R.id.textUserName));

		// Writes a 400 x 300 PNG of one solid colour as a.png in a fresh directory, and photo.dir
		// names that directory for the photo step, so the picker grid's first item is this file.
		File dir = Files.createTempDirectory("photos").toFile();
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(0x33, 0x66, 0xCC));
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("photo.dir", dir.getPath());
		tap(p, R.id.headimageview);
		// Tapping the avatar opens a popup window, and its gallery entry starts the picker, whose
		// intent is captured next and used to build the picker screen.
		shadowOf(p.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.e_pop_gallery).performClick();
		Intent pick = shadowOf(p).getNextStartedActivity();
		PhotoPickerActivity pickerScreen = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
		// In the picker's content root, child 1 is the photo grid and clicking child 0 confirms.
		// Selecting item 0 and then confirming sets the result that receiveResult hands back to
		// the profile screen.
		LinearLayout root = (LinearLayout) ((ViewGroup) pickerScreen.findViewById(android.R.id.content)).getChildAt(0);
		((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
		root.getChildAt(0).performClick();
		shadowOf(p).receiveResult(pick, shadowOf(pickerScreen).getResultCode(), shadowOf(pickerScreen).getResultIntent());

		Intent crop = shadowOf(p).getNextStartedActivity(); // the system's crop screen answers the picked image, 150 x 150
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request's data URI is the picked file's path, so the returned bitmap is that
		// file decoded and scaled.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()), 150, 150, true);
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The stub's imageUrl is set once the upload arrives, and waiting for loading to end as
		// well lets the app finish storing the URL before preferences are compared.
		waitFor(() -> u.imageUrl != null && !loading());
		assertEquals(u.imageUrl, CustomPreferences.getUserInfo().getImageUrl());
		Bitmap stored;
		try (InputStream in = new URL(u.imageUrl).openStream()) {
			stored = BitmapFactory.decodeStream(in);
		}
		// Samples the centre pixel and sums its per-channel distance from 0x33, 0x66, 0xCC. For
		// example, a pixel of 0x35, 0x64, 0xCE gives 2 + 2 + 2 = 6 and passes, because the bound
		// of 24 allows for scaling and compression drift.
		int c = stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2);
		assertTrue(Math.abs(Color.red(c) - 0x33) + Math.abs(Color.green(c) - 0x66) + Math.abs(Color.blue(c) - 0xCC) < 24);
	}

	/**
	 * Starts from a user with no birthday and changes only the name, so both the server and the
	 * stored user info must keep the birthday null, not an empty or default date.
	 */
	@Test
	public void savingOnlyANewNameLeavesAnUnsetBirthdayUnset() throws Exception {
		StubServer.User u = logIn("13500000002");
		PersonnalInformationActivity p = Robolectric.buildActivity(PersonnalInformationActivity.class).setup().get();
		type(p, R.id.et_name, "小李");
		tap(p, R.id.save_information);
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("小李", u.userName);
		assertNull(u.birthday);
		assertNull(CustomPreferences.getUserInfo().getBirthday());
	}
}
