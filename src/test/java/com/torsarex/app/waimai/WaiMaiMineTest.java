/*
 * Opens WaiMaiActivity on its mine tab, both logged out and logged in, and taps each row to check
 * which screen or action it starts. tap reduces the started Intent to a string: null when nothing
 * started, the class name for an explicit intent, or action plus data for an implicit one such as
 * the phone call. The username label shows the placeholder text when logged out and the login id
 * when logged in.
 */
package com.torsarex.app.waimai;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.AddrManagerActivity;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.WaiMaiActivity;
import com.torsarex.app.ui.activity.WaiMaiYouHuiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab of the takeaway home: the user's name and its rows, each gated by login. */
@RunWith(RobolectricTestRunner.class)
public class WaiMaiMineTest extends WaiMaiTestBase {

	private static WaiMaiActivity openMineTab() {
		WaiMaiActivity home = Robolectric.buildActivity(WaiMaiActivity.class).setup().get();
		// Tapping the mine tab and then idling the looper lets the pager settle before any row is
		// tapped.
		home.findViewById(R.id.layout_waimai_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static String tap(WaiMaiActivity home, int id) {
		home.findViewById(id).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		// The component is checked first, so explicit intents compare by class and implicit ones
		// by action and URI.
		return started == null ? null : started.getComponent() != null ? started.getComponent().getClassName()
				: started.getAction() + " " + started.getData();
	}

	@Test
	public void loggedOutEveryRowButContactOpensLogin() {
		WaiMaiActivity home = openMineTab();
		assertEquals("username", ((TextView) home.findViewById(R.id.text_waimai_username)).getText().toString());
		assertEquals(LoginActivity.class.getName(), tap(home, R.id.relayout_icon_name));
		assertEquals(LoginActivity.class.getName(), tap(home, R.id.layout_waimai_myaddress));
		assertEquals(LoginActivity.class.getName(), tap(home, R.id.layout_waimai_youhui));
		// The contact row is the only one not gated by login: it always starts a call intent to a
		// fixed number.
		assertEquals(Intent.ACTION_CALL + " tel:01000000000", tap(home, R.id.layout_waimai_heler));
	}

	@Test
	public void loggedInTheTabNamesTheUserAndOpensAddressesAndCoupons() {
		logIn("13900000084");
		WaiMaiActivity home = openMineTab();
		assertEquals("13900000084", ((TextView) home.findViewById(R.id.text_waimai_username)).getText().toString());
		// Logged in, tapping the name row starts nothing at all.
		assertNull(tap(home, R.id.relayout_icon_name));
		assertEquals(AddrManagerActivity.class.getName(), tap(home, R.id.layout_waimai_myaddress));
		assertEquals(WaiMaiYouHuiActivity.class.getName(), tap(home, R.id.layout_waimai_youhui));
	}
}
