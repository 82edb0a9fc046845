/*
 * Checks three actions of the settings screen, each test building SettingActivity directly.
 * Clearing the cache must remove the whole AppConstants.ROOT_PATH tree. The update check compares
 * the version property in the stub server's seed with the app's and answers with either a toast or
 * an alert. Logout must drop the stored user and the server token, finish other open screens and
 * start MainActivity.
 */
package com.torsarex.app.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.FeedbackActivity;
import com.torsarex.app.ui.activity.MainActivity;
import com.torsarex.app.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {

	@Test
	public void clearingTheCacheDeletesTheAppsFiles() throws Exception {
		// A file one folder deep proves the delete is recursive: the root itself must be gone
		// afterwards, not just emptied.
		File cached = new File(AppConstants.ROOT_PATH, "Images/a.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(s, R.id.linQingchuhuancun);
		assertFalse(new File(AppConstants.ROOT_PATH).exists());
		assertEquals("清除完成", toast());
	}

	@Test
	public void theUpdateCheckComparesTheServersVersionWithTheApps() throws Exception {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(s, R.id.linZaixiangengxin);
		waitFor(() -> text(R.string.update_state_isnew).equals(toast()));

		// A seeded version of 1.1 makes the server newer than the app. The finally block puts back
		// 1.0 even when an assertion fails, so later checks see the first case again.
		server.seed().addProperty("version", "1.1");
		try {
			tap(s, R.id.linZaixiangengxin);
			// The answer arrives asynchronously, and the instanceof test skips any other dialog
			// that may be the latest one meanwhile.
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			Dialog notice = ShadowDialog.getLatestDialog();
			assertTrue(notice.isShowing());
			assertEquals("发现新版本", shadowOf((AlertDialog) notice).getTitle().toString());
		} finally {
			server.seed().addProperty("version", "1.0");
		}
	}

	@Test
	public void logoutForgetsTheUserClosesTheScreensAndOpensTheShop() throws Exception {
		final String account = "13400000001";
		logIn(account);
		// Opened before logout so the test can show that logout finishes screens other than
		// settings too.
		FeedbackActivity other = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		final SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, s.findViewById(R.id.textLogout).getVisibility());
		tap(s, R.id.textLogout);
		assertEquals(text(R.string.tuichudenglutishi), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
		// Waits for both the screen to finish and the server to drop the account's token, since
		// both follow the confirm click asynchronously.
		waitFor(() -> s.isFinishing() && server.user(account).token == null);
		assertNull(CustomPreferences.getUserInfo());
		assertEquals(text(R.string.tuichudengluchenggong), toast());
		assertTrue(other.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}
}
