/*
 * Tests MainActivity's fifth tab, logged out and logged in. myTab builds a fresh MainActivity and
 * shows that tab. opens taps one view and returns the simple class name of the screen it started.
 * The user object logIn returns is edited before the tab opens, so the profile the tab loads
 * carries a known name.
 */
package com.torsarex.app.shop;

import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.MainActivity;
import com.torsarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The my tab: logged out every gated row asks for a login; logged in the header and each row's screen. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends ServerTestBase {

	private static MainActivity myTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.text_main_tab5).performClick();
		return main;
	}

	private static String opens(MainActivity main, int row) {
		// Screens.started consumes the intent, so each call reads only the start this tap caused.
		// A tap that starts nothing makes it throw.
		main.findViewById(row).performClick();
		return Screens.name(Screens.started(main));
	}

	@Test
	public void loggedOutTheGatedRowsOpenLogin() {
		MainActivity main = myTab();
		assertTrue(main.findViewById(R.id.textLogin).isShown());
		for (int row : new int[]{R.id.textLogin, R.id.imgHead, R.id.linGerenxinxi, R.id.linWoddingdan, R.id.linShoucang, R.id.linDizhiguanli, R.id.linYijian})
			assertEquals("LoginActivity", opens(main, row));
		// Help and settings need no login.
		assertEquals("HelpAboutActivity", opens(main, R.id.linBangzhu));
		assertEquals("SettingActivity", opens(main, R.id.linShezhi));
	}

	@Test
	public void loggedInShowsTheProfileAndEachRowOpensItsScreen() throws Exception {
		StubServer.User u = logIn("13900002001");
		// Set before the tab opens, so the profile request answers with this name.
		u.userName = "小明";
		MainActivity main = myTab();
		final TextView name = main.findViewById(R.id.textUserName);
		waitFor(() -> "小明".equals(name.getText().toString()));
		assertEquals("13900002001", ((TextView) main.findViewById(R.id.textContactPhone)).getText().toString());
		assertTrue(main.findViewById(R.id.linPersonalInfo).isShown());
		assertEquals("PersonnalInformationActivity", opens(main, R.id.imgHead));
		assertEquals("PersonnalInformationActivity", opens(main, R.id.linGerenxinxi));
		assertEquals("OrderActivity", opens(main, R.id.linWoddingdan));
		assertEquals("MyWishActivity", opens(main, R.id.linShoucang));
		assertEquals("AddrManagerActivity", opens(main, R.id.linDizhiguanli));
		assertEquals("FeedbackActivity", opens(main, R.id.linYijian));
		main.findViewById(R.id.linGuanyu).performClick();
		// The about row is told apart only by its "EXTRA_ALIAS" extra.
		assertEquals("aboutUs", Screens.started(main).getStringExtra("EXTRA_ALIAS"));
		assertEquals("SettingActivity", opens(main, R.id.linShezhi));
	}

	@Test
	public void aProfileAnsweredAfterLogoutIsDropped() throws Exception {
		logIn("13900002002");
		myTab(); // the tab asks for the profile first thing, then the user logs out
		// Logs out through a task posted to the main looper, after the profile request has gone
		// out. settle lets the reply arrive, and that reply must not store user info again.
		new android.os.Handler(android.os.Looper.getMainLooper()).post(CustomPreferences::removeUserInfo);
		Screens.settle();
		assertNull(CustomPreferences.getUserInfo());
	}
}
