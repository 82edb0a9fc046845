/*
 * Covers the full nearby list in NearShopActivity, a shop's products in NearShopProductActivity
 * and the route in MJGPSNaviActivity, using the stub server. more() builds the same start intent
 * as the find tab's "more" with default filters, and offline() switches server.url between an
 * unreachable port and the stub. The paging test adds shops to the seed data to get two pages and
 * removes them afterwards. Failures are checked by a running toast count and by the header and
 * footer labels.
 */
package com.torsarex.app.find;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.ui.activity.MJGPSNaviActivity;
import com.torsarex.app.ui.activity.NearShopActivity;
import com.torsarex.app.ui.activity.NearShopProductActivity;
import com.torsarex.app.ui.activity.ProdDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The full nearby list, a shop's products and the route to the shop. */
@RunWith(RobolectricTestRunner.class)
public class NearShopTest extends ServerTestBase {

	/**
	 * Null until the list's first load; otherwise the adapter inside the HeaderViewListAdapter
	 * wrapper.
	 */
	private static ListAdapter rows(ListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** As the find tab's "more" starts it, with the default filters. */
	private static Intent more() {
		// Default filters: typeId -1 for every type, intOrder 0, intCheck -1 and a 3000 m range,
		// from the same coordinates as the find tab.
		return new Intent(RuntimeEnvironment.getApplication(), NearShopActivity.class).putExtra("typeId", -1L)
				.putExtra("intOrder", 0).putExtra("intCheck", -1).putExtra("distance", 3000)
				.putExtra("lat", 30.28).putExtra("lon", 120.16);
	}

	@After
	public void serverBack() {
		System.setProperty("server.url", server.baseUrl());
	}

	/** Sends the next requests nowhere (true) or to the stub server again. */
	private static void offline(boolean off) {
		// Nothing listens on loopback port 1, so requests fail with a connection error until this
		// is called with false.
		System.setProperty("server.url", off ? "http://127.0.0.1:1" : server.baseUrl());
	}

	/**
	 * The count is the total number of toasts shown so far in the test, not an increase since the
	 * last call.
	 */
	private static void failed(int toasts) throws Exception {
		waitFor(() -> ShadowToast.shownToastCount() == toasts);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/** The list's pull-down header (0) or its loading footer (1) label. */
	private static String label(PushPullList list, int which) {
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// Casts the header and footer views to TextView; the header is item 0 and the footer is
		// the last item.
		return ((TextView) all.getView(which == 0 ? 0 : all.getCount() - 1, null, list)).getText().toString();
	}

	private static void toBottom(PushPullList list) {
		// Scrolls past the end and reports the idle scroll state (0), which starts a load-more at
		// the bottom.
		for (int i = 0; i < 20; i++) list.scrollListBy(500);
		list.onScrollStateChanged(list, 0);
	}

	@Test
	public void moreListsEveryShopInRangeAndAShopShowsItsProductsAndRoute() throws Exception {
		NearShopActivity near = Robolectric.buildActivity(NearShopActivity.class, more()).setup().get();
		final ListView list = near.findViewById(R.id.listview_near_shop);
		waitFor(() -> rows(list) != null);
		// All 11 shops within 3 km fit on one page of this list.
		assertEquals(11, rows(list).getCount());

		View shopRow = rows(list).getView(1, null, list);
		assertEquals("数码港", ((TextView) shopRow.findViewById(R.id.text_near_list_item_shop_name)).getText().toString());
		// Tapping the name area of a row opens that shop's product list with its id.
		shopRow.findViewById(R.id.relayout_near_shop_name).performClick();
		Intent shop = shadowOf(near).getNextStartedActivity();
		assertEquals(1102L, shop.getLongExtra("shopId", 0));

		NearShopProductActivity products = Robolectric.buildActivity(NearShopProductActivity.class, shop).setup().get();
		assertEquals("数码港", ((TextView) products.findViewById(R.id.text_grid_item_shop_name)).getText().toString());
		final ListView productList = products.findViewById(R.id.listview_near_shop_product);
		waitFor(() -> productList.getAdapter() != null);
		// 数码港 has 2 products; row 1 is 智能手机, which opens details with id "2004" as a string.
		assertEquals(2, productList.getAdapter().getCount());
		View productRow = productList.getAdapter().getView(1, null, productList);
		assertEquals("智能手机", ((TextView) productRow.findViewById(R.id.text_item_show_product_name)).getText().toString());
		productList.performItemClick(productRow, 1, 1);
		Intent detail = shadowOf(products).getNextStartedActivity();
		assertEquals(ProdDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2004", detail.getStringExtra("id"));

		products.findViewById(R.id.layout_shop_detail_daohang).performClick();
		Intent route = shadowOf(products).getNextStartedActivity();
		MJGPSNaviActivity navi = Robolectric.buildActivity(MJGPSNaviActivity.class, route).setup().get();
		// The start is the coordinates from more(), and the end is the shop's.
		assertEquals("30.28,120.16", ((TextView) navi.findViewById(R.id.text_navi_start)).getText().toString());
		assertEquals("30.2781,120.1591", ((TextView) navi.findViewById(R.id.text_navi_end)).getText().toString());
		// The straight-line distance from 30.28,120.16 to 30.2781,120.1591 is about 0.228 km,
		// shown to two decimals as 0.23km.
		assertEquals("0.23km", ((TextView) navi.findViewById(R.id.text_navi_distance)).getText().toString());
	}

	@Test
	public void failedLoadsSayWhyEndTheirIndicatorAndTheNextPullsGetTheRightPage() throws Exception {
		// Ten copies of the shop at index 15, with ids 1600 to 1609, are added to the stub's seed;
		// with the 11 existing shops that makes 21 within 3 km, so 20 on page one and 1 on page
		// two.
		JsonArray shops = server.seed().getAsJsonArray("shops");
		for (int i = 0; i < 10; i++) { // 21 shops within 3 km: two pages of 20
			JsonObject more = shops.get(15).getAsJsonObject().deepCopy();
			more.addProperty("id", 1600 + i);
			shops.add(more);
		}
		try {
			offline(true);
			// The first page fails at once, so there is no adapter and nothing to pull.
			NearShopActivity near = Robolectric.buildActivity(NearShopActivity.class, more()).setup().get();
			final PushPullList list = near.findViewById(R.id.listview_near_shop);
			failed(1);
			offline(false);
			// With true this loads the first page, as the wait for 20 rows below shows.
			near.onRefreshOrMore(list, true); // the first page failed: there is no list yet
			waitFor(() -> rows(list) != null && rows(list).getCount() == 20);

			offline(true);
			toBottom(list);
			failed(2);
			offline(false);
			// After the failed attempt the retry must still ask for page 2, reaching 21 rows.
			toBottom(list);
			waitFor(() -> rows(list).getCount() == 21);

			offline(true);
			for (int i = 0; i < 20; i++) list.scrollListBy(-500);
			long t = SystemClock.uptimeMillis();
			// The pull down is sent straight to the list's onTouchEvent from y=10 to 400 after
			// scrolling to the top.
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
			list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 400, 0));
			failed(3);
			// The header label is cleared once the failed refresh ends.
			assertEquals("", label(list, 0));
			offline(false);
			// The failed refresh kept the page count, so this asks for page 3; it is empty, the
			// footer label clears and page 2 is not added twice.
			toBottom(list); // page 3: nothing more, page 2 is not added twice
			waitFor(() -> label(list, 1).isEmpty());
			assertEquals(21, rows(list).getCount());
		} finally {
			// Removes the ten added shops so the next tests see the original seed.
			for (int i = 0; i < 10; i++) shops.remove(shops.size() - 1);
		}
	}

	@Test
	public void aFailedProductListSaysWhyInsteadOfLoadingForever() throws Exception {
		offline(true);
		// Started with no extras, so the product request goes out without a shop id.
		NearShopProductActivity products = Robolectric.buildActivity(NearShopProductActivity.class).setup().get();
		failed(1);
		// The loading block is hidden after the failure instead of staying on screen.
		assertEquals(View.GONE, products.findViewById(R.id.layout_near_pro_get).getVisibility());
	}
}
