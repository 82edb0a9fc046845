/*
 * Drives the find tab of MainActivity under Robolectric against the stub server, with the location
 * given through system properties. Setup opens the activity, switches to the tab and waits for the
 * first list and the filter bar. Helpers then read rows from the list's wrapped adapter, fake drag
 * gestures on the PullToRefreshLayout and pick filter options from popups. The tests cover the
 * first nearest-shop list and grid, paging and refresh, each filter and what "more" passes on,
 * unreachable-server behaviour and the location client's lifecycle. Failures are made by pointing
 * server.url at a port nothing answers, and clearLocation points it back.
 */
package com.torsarex.app.find;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.loadmore.PullToRefreshLayout;
import com.torsarex.app.ui.activity.MainActivity;
import com.torsarex.app.ui.activity.NearShopActivity;
import com.torsarex.app.ui.activity.NearShopProductActivity;
import com.torsarex.app.ui.fragment.MainTabFindFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find tab: locating, the nearest-shops grid, the paged list, the filters, "more". */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest extends ServerTestBase {

	/**
	 * Set by open(); the last test calls open() a second time, which replaces all five.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;
	MainTabFindFragment find;
	View root;
	ListView list;

	@Before
	public void openFindTab() throws Exception {
		// The first test expects this city in the tab's location text, and NearShopTest expects
		// the same coordinates as a route start.
		System.setProperty("location.lat", "30.28");
		System.setProperty("location.lng", "120.16");
		System.setProperty("location.city", "杭州市");
		open();
		// Waits for both the list adapter and the type filter bar's listener, so a test can tap a
		// filter as soon as it starts.
		waitFor(() -> rows() != null && root.findViewById(R.id.layout_near_alltype).hasOnClickListeners());
	}

	/**
	 * Builds and fully sets up MainActivity, then taps the third tab; the fragment is only looked
	 * up after that tap, and the list is read from its view.
	 */
	private void open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.text_main_tab3).performClick();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainTabFindFragment) find = (MainTabFindFragment) f;
		}
		root = find.getView();
		list = root.findViewById(R.id.content_view);
	}

	@After
	public void clearLocation() {
		// Also called directly by the last test, to reopen the tab with no location set.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		System.clearProperty("location.city");
		// Tests point server.url at an unreachable port to make requests fail, so it is restored
		// here even if such a test stops midway.
		System.setProperty("server.url", server.baseUrl());
	}

	/**
	 * Returns null until the first load has set an adapter, and callers read that as "no list
	 * yet". The list wraps its adapter in a HeaderViewListAdapter, so the inner one is unwrapped.
	 * Callers compare instances by identity to notice a reload, which assumes each load sets a new
	 * adapter.
	 */
	private ListAdapter rows() {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private View row(int i) {
		// Passing a null convertView makes the adapter build a fresh row each time, so no recycled
		// state leaks between rows.
		return rows().getView(i, null, list);
	}

	/** Shop names in the list, each with its first product's name when it has one. */
	private List<String> shops() {
		// Gives an empty list while there is no adapter. A row whose first product block is
		// visible becomes "name:product", for example "数码港:智能手机"; otherwise it is just the name.
		List<String> out = new ArrayList<>();
		for (int i = 0; rows() != null && i < rows().getCount(); i++) {
			View r = row(i);
			String name = ((TextView) r.findViewById(R.id.text_near_list_item_shop_name)).getText().toString();
			boolean product = r.findViewById(R.id.layout_near_list_item01).getVisibility() == View.VISIBLE;
			out.add(product ? name + ":" + ((TextView) r.findViewById(R.id.text_near_list_shop_proname01)).getText() : name);
		}
		return out;
	}

	/**
	 * Sends DOWN, a MOVE halfway, a MOVE to the end and UP, 10 ms apart at x=10. When from > to
	 * (700 to 100) it is a pull up; when from < to it is a pull down.
	 */
	private void drag(PullToRefreshLayout layout, float from, float to) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, to, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Opens a filter bar's drop-down, picks the entry at the position and waits for the new list. */
	private List<String> choose(int bar, int listId, int position) throws Exception {
		// The old adapter is kept so the wait below ends only when the chosen option has produced
		// a new one.
		final ListAdapter before = rows();
		root.findViewById(bar).performClick();
		// The bar's click opens a PopupWindow; Robolectric keeps track of the most recent one, so
		// this must run right after the click.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = popup.getContentView().findViewById(listId);
		// The position is used as both position and id of the clicked option.
		options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
		waitFor(() -> rows() != before);
		return shops();
	}

	@Test
	public void locatesThenShowsTheNearestShopsRefreshesAndLoadsMore() throws Exception {
		assertEquals("杭州市", ((TextView) root.findViewById(R.id.textview_near_curr_location)).getText().toString());
		// Nearest first, with each shop's products (the default order: price descending).
		assertEquals(Arrays.asList("运动户外", "数码港:智能手机", "家居生活馆:陶瓷餐具套装", "手机维修", "花艺工坊",
				"潮流服饰店:牛仔外套", "甜品屋", "美味坊:坚果礼盒", "美发沙龙", "茶馆"), shops());
		// All five nearest shops show in a single row of five columns.
		GridView grid = root.findViewById(R.id.grid_near_shop);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(5, grid.getNumColumns());

		// Pull up at the end of the list: page 2 (the 11th shop within 3 km) is appended.
		PullToRefreshLayout layout = root.findViewById(R.id.refresh_view);
		// Twenty scrolls of 500 px reach the end of the list, so the following drag counts as a
		// pull up rather than a pull down.
		for (int i = 0; i < 20; i++) list.scrollListBy(500);
		drag(layout, 700, 100);
		// Page one has 10 rows and page 2 adds 1, giving 11.
		waitFor(() -> rows().getCount() == 11);
		assertEquals("丽人美容:美甲护理", shops().get(10));

		// Pull down at the top: page 1 again.
		for (int i = 0; i < 20; i++) list.scrollListBy(-500);
		// A refresh replaces the adapter, and the count returns to page one's 10.
		final ListAdapter before = rows();
		drag(layout, 100, 700);
		waitFor(() -> rows() != before);
		assertEquals(10, rows().getCount());

		// A grid shop opens that shop's products.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(NearShopProductActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1102L, shop.getLongExtra("shopId", 0));
		assertEquals("数码港", shop.getStringExtra("name"));
	}

	@Test
	public void eachFilterReloadsPageOneWithItsParameter() throws Exception {
		PullToRefreshLayout layout = root.findViewById(R.id.refresh_view);
		// Calls the load-more callback directly so that 11 rows exist; each filter must then
		// replace them with page one instead of adding to them.
		find.onLoadMore(layout);
		waitFor(() -> rows().getCount() == 11);

		assertEquals(Arrays.asList("数码港:智能手机", "手机维修"),
				choose(R.id.layout_near_alltype, R.id.listview_new_near_alltype, 2)); // 数码
		GridView grid = root.findViewById(R.id.grid_near_shop);
		// The type filter narrows the grid too: only the 2 matching shops remain.
		assertEquals(2, grid.getAdapter().getCount());

		// Option 0 resets the type; 10 rows (not 11) shows the load restarted at page one.
		assertEquals(10, choose(R.id.layout_near_alltype, R.id.listview_new_near_alltype, 0).size()); // 全部分类
		// Filters add up: from here on the distance stays at 1 km, which leaves 8 shops.
		assertEquals(8, choose(R.id.layout_near_length, R.id.listview_new_near_length, 0).size()); // 1km
		// In ascending price order 数码港's first product becomes 蓝牙耳机 instead of the default 智能手机.
		assertEquals("数码港:蓝牙耳机", choose(R.id.layout_near_order, R.id.listview_new_near_order, 0).get(1)); // 按价格升序
		assertEquals(Arrays.asList("家居生活馆:陶瓷餐具套装", "潮流服饰店:纯棉T恤", "美味坊:手工蛋糕"),
				choose(R.id.layout_near_check, R.id.listview_new_near_check, 2)); // 50--100
		assertEquals(Arrays.asList("数码港:智能手机"), choose(R.id.layout_near_check, R.id.listview_new_near_check, 4)); // 200以上

		// "More" hands the same filters to the full list.
		root.findViewById(R.id.layout_grid_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(NearShopActivity.class.getName(), more.getComponent().getClassName());
		// Each extra carries the filter state as it now stands: 1 km becomes 1000, order option 0
		// becomes intOrder 1, check option 4 becomes intCheck 3, and the reset type becomes -1.
		assertEquals(1000, more.getIntExtra("distance", 0));
		assertEquals(1, more.getIntExtra("intOrder", 0));
		assertEquals(3, more.getIntExtra("intCheck", 0));
		assertEquals(-1L, more.getLongExtra("typeId", 0));
	}

	@Test
	public void failedPullsEndTheirSpinnerSayWhyAndKeepThePageCount() throws Exception {
		PullToRefreshLayout layout = root.findViewById(R.id.refresh_view);
		// Counting from the toasts already shown keeps the waits below independent of earlier
		// toasts.
		final int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < 20; i++) list.scrollListBy(500);
		// Port 1 on the loopback address refuses the connection, so the next request fails.
		System.setProperty("server.url", "http://127.0.0.1:1");
		drag(layout, 700, 100);
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// A translationY of 0 means the pulled list has gone back to rest, so the loading
		// indicator ended after the failure.
		assertEquals(0, list.getTranslationY(), 0);
		System.setProperty("server.url", server.baseUrl());
		// The failed pull up must not have advanced the page, so this asks for page 2 again and
		// reaches 11 rows.
		drag(layout, 700, 100); // page 2 again, not page 3
		waitFor(() -> rows().getCount() == 11);

		// A failed refresh keeps the count of the pages shown: the next pull-up asks for page 3.
		for (int i = 0; i < 20; i++) list.scrollListBy(-500);
		System.setProperty("server.url", "http://127.0.0.1:1");
		drag(layout, 100, 700);
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(0, list.getTranslationY(), 0);
		System.setProperty("server.url", server.baseUrl());
		for (int i = 0; i < 20; i++) list.scrollListBy(500);
		// After the failed refresh this pull up asks for page 3, which is empty for 11 shops, so
		// the count stays 11; the list going back to rest shows the request finished.
		drag(layout, 700, 100);
		waitFor(() -> list.getTranslationY() == 0);
		assertEquals(11, rows().getCount());
	}

	@Test
	public void withNoFixYetAPullUpShowsTheFirstPageAndLeavingReleasesTheLocationClient() throws Exception {
		// Reads the fragment's private locationClient field by reflection to check it is started
		// while the tab is open and stopped once the activity is destroyed.
		AMapLocationClient client = ReflectionHelpers.getField(find, "locationClient");
		assertTrue(client.isStarted());
		controller.pause().stop().destroy();
		assertFalse(client.isStarted());

		// Removes the location properties so the reopened tab gets no location.
		clearLocation();
		open(); // the fix fails: no list yet
		// Runs pending main-looper work so the failed location attempt is handled before the
		// load-more call.
		shadowOf(Looper.getMainLooper()).idle();
		// A pull up with no list so far must still load the first page, not a later one.
		find.onLoadMore((PullToRefreshLayout) root.findViewById(R.id.refresh_view));
		waitFor(() -> rows() != null);
	}
}
