/*
 * Robolectric tests of the takeaway home list and a category list, run against the shared test
 * server's seed data. Each test opens a screen at a fixed location fix, drives its PushPullList
 * with the gestures from WaiMaiTestBase, and then waits on row counts or on the header and footer
 * labels. The seed's shops and the server URL are shared by every test. Tests that add shops,
 * change a shop, or take the server down therefore undo it in finally blocks, and the @After hooks
 * here and in the base class restore the version and the URL. The update check must show its
 * dialog only for versions newer than the app's 1.0.
 */
package com.torsarex.app.waimai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.torsarex.app.haoke.R;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.ui.activity.WaiMaiActivity;
import com.torsarex.app.ui.activity.WaiMaiShopListActivity;
import com.torsarex.app.ui.fragment.WaiMaiIndexFragment;
import com.torsarex.app.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the takeaway home rests on: its list's refresh and load-more, the location string, the update check. */
@RunWith(RobolectricTestRunner.class)
public class WaiMaiRulesTest extends WaiMaiTestBase {

	/**
	 * Runs after every test and puts the seed's version back to the app's own, so that a newer
	 * version set by updateDialogFor does not make later home screens open an update dialog.
	 */
	@After
	public void appVersion() {
		server.seed().addProperty("version", "1.0");
	}

	/**
	 * The fix is set before the activity is built, so it is in place when the home starts. The
	 * decor view is returned so the helpers can find the home list anywhere in the window.
	 */
	private static View openHome() {
		locateIn("杭州市", LAT, LNG);
		return Robolectric.buildActivity(WaiMaiActivity.class).setup().get().getWindow().getDecorView();
	}

	@Test
	public void refreshAsksForTheFirstPageAndLoadMoreAppendsTheNext() throws Exception {
		// With the 20-row first page these tests rely on, 24 shops take two pages: 20 rows, then
		// 4.
		addShops(15); // 24 food shops in the city
		try {
			View screen = openHome();
			PushPullList list = screen.findViewById(R.id.listview_waimai_index);
			waitForRows(screen, 20); // the city answer: the first page
			// A pull-to-refresh asks for page one again, so the count must stay at 20 rather than
			// grow to 40.
			pull(list);
			waitForRows(screen, 20);
			List<String> page1 = names(screen);
			// Rows are ordered by distance: the seed's nine come first, then the added 新店0 to
			// 新店10, which makes 9 + 11 = 20 rows and puts 新店10 at index 19.
			assertEquals("川味小馆", page1.get(0));
			assertEquals("新店10", page1.get(19));
			serverDown(); // a failed page is asked for again
			scrollToEnd(list);
			// The footer label empties once the failed load-more has ended, which frees the list
			// to ask for the same page again.
			waitFor(() -> label(list, list.getAdapter().getCount() - 1).isEmpty());
			serverUp();
			scrollToEnd(list);
			waitForRows(screen, 24);
			List<String> all = names(screen);
			// The appended page must leave page one as it was. 新店14, the fifteenth added shop,
			// comes last, and a set size of 24 shows that no shop was listed twice.
			assertEquals(page1, all.subList(0, 20));
			assertEquals("新店14", all.get(23));
			assertEquals(24, new HashSet<>(all).size());
		} finally {
			// Taken off in finally so that later tests see only the seed's nine shops.
			removeShops(15);
		}
	}

	@Test
	public void aFailedRefreshEmptiesTheListAndTheNextPullFillsItAgain() throws Exception {
		View screen = openHome();
		PushPullList list = screen.findViewById(R.id.listview_waimai_index);
		// The seed city has nine shops, all of which fit on the first page.
		waitForRows(screen, 9);
		serverDown();
		try {
			pull(list);
			waitForRows(screen, 0);
			// The short sleep and idle let any main-looper work posted after the rows emptied run
			// first, so the visibility check sees the screen once it has settled.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			serverUp();
		}
		// After a failed refresh the list's normal layout still shows, so the user can pull again
		// from the same screen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_waimai_index_normal).getVisibility());
		pull(list);
		waitForRows(screen, 9);
	}

	@Test
	public void aCategoryListEndsARefreshOrMoreThatFailsOrFindsNoShops() throws Exception {
		// The extras give the list the test coordinates and category 9. The same intent is used
		// again below for a second, fresh activity.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WaiMaiShopListActivity.class)
				.putExtra("lat", LAT).putExtra("lng", LNG).putExtra("flagId", 9);
		serverDown(); // a failed first page ends the loading
		// The server is down before setup, so the very first page fails, and the loading layout
		// must still go away.
		View loading = Robolectric.buildActivity(WaiMaiShopListActivity.class, i).setup().get().findViewById(R.id.layout_waimai_shop_list_get);
		waitFor(() -> loading.getVisibility() == View.GONE);
		serverUp();
		PushPullList list;
		// The seed's shop at index 8 is the one in category 9, and the 20 copies of it make 21
		// rows.
		addShops(20); // 21 shops of category 9
		try {
			list = Robolectric.buildActivity(WaiMaiShopListActivity.class, i).setup().get().findViewById(R.id.listview_waimai_shop_list);
			waitForRows(list, 20);
			// The load-more fails, its retry brings 20 + 1 = 21 rows, and then a refresh fails.
			failedMoreAndRefreshEnd(list, 21);
			// The failed refresh has emptied the list.
			assertEquals(0, rows(list).getCount());
		} finally {
			removeShops(20);
		}
		serverUp();
		// With the added shops gone, the seed's index-8 shop is the only one in category 9. Moving
		// it to category 0 leaves the category with no shops at all.
		JsonObject only = server.seed().getAsJsonArray("shops").get(8).getAsJsonObject();
		only.addProperty("fenleiId", 0);
		try {
			pull(list);
			// A refresh that finds no shops must also end, and the header label empties when it
			// does.
			waitFor(() -> label(list, 0).isEmpty());
		} finally {
			// Restored in finally, because the seed object is shared by the other tests.
			only.addProperty("fenleiId", 9);
		}
	}

	@Test
	public void aHomeListGoneBeforeItsFixTakesNone() throws Exception {
		locateIn("杭州市", LAT, LNG);
		FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		WaiMaiIndexFragment home = new WaiMaiIndexFragment();
		fm.beginTransaction().add(android.R.id.content, home).commitNow();
		View screen = home.getView();
		// The fragment is removed right after it is added, before the location fix and the request
		// that follows it can come back.
		fm.beginTransaction().remove(home).commitNow();
		// About one second of polling (50 × 20 ms) lets any late replies reach the removed
		// fragment. The null that follows shows that no adapter was set on its list.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(rows(screen));
	}

	@Test
	public void theLocationStringIsLngLatCodeCityAddressAndEmptyForAFailedFix() {
		AMapLocation fix = new AMapLocation("lbs");
		fix.setLongitude(120.1571);
		fix.setLatitude(30.2771);
		fix.setCityCode("0571");
		fix.setCity("杭州市");
		fix.setAddress("杭州市西湖区文三路10号");
		// The string joins longitude, latitude, city code, city and address with semicolons, and
		// longitude comes first.
		assertEquals("120.1571;30.2771;0571;杭州市;杭州市西湖区文三路10号", Utils.getFullLocationStr(fix));
		// Any nonzero error code marks the fix as failed, and a failed fix gives an empty string,
		// just as null does.
		fix.setErrorCode(12);
		assertEquals("", Utils.getFullLocationStr(fix));
		assertEquals("", Utils.getFullLocationStr(null));
	}

	/** The update dialog the home shows, or null when none shows within a second of the reply. */
	private static Dialog updateDialogFor(String version) throws Exception {
		server.seed().addProperty("version", version);
		// The reset clears earlier dialogs, so getLatestDialog can only return one that this
		// activity opened.
		ShadowDialog.reset();
		Robolectric.buildActivity(WaiMaiActivity.class).setup();
		// Polls for up to 50 × 20 ms and stops as soon as a dialog appears.
		for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowDialog.getLatestDialog();
	}

	private static boolean shows(View v, String text) {
		// A depth-first search through the view tree that returns true at the first TextView
		// containing the text.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	@Test
	public void theUpdateCheckSpeaksOnlyOfAVersionNewerThanTheApps() throws Exception {
		// Versions are compared part by part: "1.0.0" counts as equal to 1.0 and opens no dialog,
		// while "1.10" and "2" count as newer. The dialog names both the newest version and the
		// current one.
		for (String notNewer : new String[] {"0.9", "1.0", "1.0.0"})
			assertNull(notNewer, updateDialogFor(notNewer));
		for (String newer : new String[] {"1.0.1", "1.10", "2"}) {
			Dialog d = updateDialogFor(newer);
			assertTrue(newer, d.isShowing());
			assertTrue(newer, shows(d.getWindow().getDecorView(), "最新版本 " + newer + "，当前版本 1.0"));
		}
	}
}
