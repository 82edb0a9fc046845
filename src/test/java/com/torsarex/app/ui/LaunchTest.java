/*
 * Drives the launcher screens under Robolectric with native graphics, so the splash's downloaded
 * start image can be read pixel by pixel. The splash tests wait for that image or the countdown,
 * then step the main looper one second at a time with tick and check the digit and which activity
 * starts. A second splash run checks that the guide opens only on the first launch. Other tests
 * point server.url at a closed or silent port to cover an unreachable server and back presses,
 * then restore the stub server's URL in finally. The guide and the two tab hosts are checked for
 * page counts and tab-to-page switching.
 */
package com.torsarex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.MainActivity;
import com.torsarex.app.ui.activity.StrartActivity;
import com.torsarex.app.ui.activity.WaiMaiActivity;
import com.torsarex.app.ui.activity.YinDaoYeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher flow: splash, first-run guide, the two tab hosts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends ServerTestBase {

	/**
	 * This is the colour expected at pixel (1,1) of the start image. Matching it shows the
	 * server's image was decoded and set, not merely that some drawable is present.
	 */
	private static final String START_COLOR = "#E8863A";

	/**
	 * Advances the main looper's clock by one second and runs every delayed message due in that
	 * span, which the tests treat as one countdown step.
	 */
	private static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Runs the splash until its countdown shows, checking the server's start image is shown. */
	private static StrartActivity splashUntilCountdown() throws Exception {
		final StrartActivity splash = Robolectric.buildActivity(StrartActivity.class).setup().get();
		final ImageView image = splash.findViewById(R.id.img_start_welcome);
		// Polls until the ImageView holds a bitmap whose pixel matches; the NATIVE graphics mode
		// is what yields real pixel data here.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = image.getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == Color.parseColor(START_COLOR);
			}
		});
		return splash;
	}

	@Test
	public void splashCountsDownThenOpensTheGuideOnlyOnTheFirstLaunch() throws Exception {
		StrartActivity splash = splashUntilCountdown();
		TextView digit = splash.findViewById(R.id.text_start_time);
		// Digits 6 down to 1 are each shown for one tick with nothing started meanwhile. The tick
		// after digit 1 ends the countdown.
		for (int second = 6; second >= 1; second--) {
			assertEquals(String.valueOf(second), digit.getText().toString());
			assertNull(shadowOf(splash).getNextStartedActivity());
			tick();
		}
		assertEquals(YinDaoYeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The second launch runs the same six ticks but must reach WaiMaiActivity, so the
		// first-launch state persisted from the first splash.
		StrartActivity again = splashUntilCountdown();
		for (int second = 6; second >= 1; second--) {
			tick();
		}
		assertEquals(WaiMaiActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashCountsDownAndLeavesWhenTheServerIsUnreachable() throws Exception {
		// Binding port 0 takes a free port, and closing it at once leaves a port nothing listens
		// on, so the splash's request fails.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("server.url", "http://127.0.0.1:" + socket.getLocalPort());
		socket.close();
		try {
			StrartActivity splash = Robolectric.buildActivity(StrartActivity.class).setup().get();
			final View countdown = splash.findViewById(R.id.layout_start_time);
			// Even with the request failed, the countdown must appear, and the same six ticks must
			// lead to the guide.
			waitFor(() -> countdown.getVisibility() == View.VISIBLE);
			for (int second = 6; second >= 1; second--) {
				assertNull(shadowOf(splash).getNextStartedActivity());
				tick();
			}
			assertEquals(YinDaoYeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			assertTrue(splash.isFinishing());
		} finally {
			// Restores the stub server's URL for the tests that follow, whatever the outcome.
			System.setProperty("server.url", server.baseUrl());
		}
	}

	@Test
	public void backOnTheSplashOpensNoNextScreenDuringTheCountdownOrWhenTheAnswerComesLater() throws Exception {
		ActivityController<StrartActivity> counting = Robolectric.buildActivity(StrartActivity.class).setup();
		final View countdown = counting.get().findViewById(R.id.layout_start_time);
		waitFor(() -> countdown.getVisibility() == View.VISIBLE);
		// Runs five ticks, one short of the end, so this splash is still on digit 1 when back is
		// pressed.
		for (int second = 6; second > 1; second--) {
			tick();
		}
		ServerSocket silent = new ServerSocket(0); // answers nothing; closing it fails the request
		System.setProperty("server.url", "http://127.0.0.1:" + silent.getLocalPort());
		try {
			// This splash's request hangs on the silent socket, so back is pressed before any
			// answer arrives.
			ActivityController<StrartActivity> waiting = Robolectric.buildActivity(StrartActivity.class).setup();
			for (ActivityController<StrartActivity> c : java.util.Arrays.asList(counting, waiting)) {
				c.get().onBackPressed();
				c.pause().stop().destroy();
			}
			// Closing the socket now makes the pending request fail after the back press. The
			// sleep gives the network thread time to deliver that failure before the looper runs.
			silent.close();
			Thread.sleep(300);
			// Eight seconds outlasts the remaining countdown, so any timer or late answer that
			// could start a screen has run before the asserts.
			for (int second = 0; second < 8; second++) {
				tick();
			}
			assertNull(shadowOf(counting.get()).getNextStartedActivity());
			assertNull(shadowOf(waiting.get()).getNextStartedActivity());
		} finally {
			System.setProperty("server.url", server.baseUrl());
		}
	}

	@Test
	public void tappingTheStartImageOpensTheLinkInTheBrowserTheDeviceHas() throws Exception {
		StrartActivity splash = splashUntilCountdown();
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/img/start.png"));
		ResolveInfo browser = new ResolveInfo(); // a browser, but not that one named in the code
		browser.isDefault = true;
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browse";
		// Registers the browser for exactly this VIEW intent. With checkActivities(true),
		// Robolectric throws on starting an intent that nothing resolves, so the click must
		// produce a resolvable intent.
		shadowOf(splash.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		splash.findViewById(R.id.img_start_welcome).performClick();
		Intent link = shadowOf(splash).getNextStartedActivity();
		// filterEquals compares action, data, type, package, component and categories but ignores
		// extras. Because web names no package or component, the started link must not be pinned
		// to one browser either.
		assertTrue(web.filterEquals(link));
	}

	@Test
	public void guideHasFourPagesWithAFollowingDotAndTheLastPageEntersTheApp() {
		YinDaoYeActivity guide = Robolectric.buildActivity(YinDaoYeActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewpager);
		LinearLayout dots = guide.findViewById(R.id.ll);
		assertEquals(4, pager.getAdapter().getCount());
		// For each page, the dot at that index must use indicator_green and the other three
		// indicator_white.
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page);
			for (int dot = 0; dot < 4; dot++) {
				int expected = dot == page ? R.drawable.indicator_green : R.drawable.indicator_white;
				assertEquals(expected, shadowOf(((ImageView) dots.getChildAt(dot)).getDrawable()).getCreatedFromResId());
			}
		}
		// Idling lets the pager create its page views. The loop then picks the last child that has
		// a click listener, falling back to the last child.
		shadowOf(Looper.getMainLooper()).idle();
		View last = pager.getChildAt(pager.getChildCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				last = pager.getChildAt(i);
			}
		}
		last.performClick();
		assertEquals(WaiMaiActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void waiMaiOpensWithThreeTabsThatSwitchThePage() {
		WaiMaiActivity home = Robolectric.buildActivity(WaiMaiActivity.class).setup().get();
		ViewPager pager = home.findViewById(R.id.vpager_wamimai_content);
		assertEquals(3, pager.getAdapter().getCount());
		// Tabs are tapped in the order order, mine, index so that every tap changes the page;
		// pages gives the expected item for each tap.
		int[] tabs = {R.id.layout_waimai_order, R.id.layout_waimai_mine, R.id.layout_waimai_index};
		int[] pages = {1, 2, 0};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], pager.getCurrentItem());
			// The fragment at that page index must be shown, not just the pager position changed;
			// this reads the fragment list as being in page order.
			assertTrue(((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager()
					.getFragments().get(pages[i]).getView().isShown());
		}
	}

	@Test
	public void mainActivityOpensWithFiveTabs() {
		// actionStart only issues an Intent. The test reads it back from the application and
		// builds MainActivity with it, so the activity gets whatever actionStart put in.
		MainActivity.actionStart(RuntimeEnvironment.getApplication());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		ViewPager pager = main.findViewById(R.id.viewpager_main_tab);
		assertEquals(5, pager.getAdapter().getCount());
		int[] tabs = {R.id.text_main_tab1, R.id.text_main_tab2, R.id.text_main_tab3, R.id.text_main_tab4, R.id.text_main_tab5};
		// Taps from the last tab backwards, so the first tap moves off the default first page and
		// every assert sees a real change.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, pager.getCurrentItem());
		}
	}
}
