/*
 * Robolectric tests that start the shop list, search and shop page activities against the server
 * inherited from ServerTestBase, then check their views, toasts and the intents they start. open()
 * starts the shop page with the extras built by shop1001(), and the list and search tests assert
 * that their rows send those same extras, so every test works on one shop. Login state lives in
 * the static CustomPreferences: tests sign in with logIn and logOut clears it after each one.
 * tap() measures and lays out the menu list itself so its rows exist as children.
 */
package com.torsarex.app.waimai.order;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.waimai.ShopProduct;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.WaiMaiCommitOrderActivity;
import com.torsarex.app.ui.activity.WaiMaiProductActivity;
import com.torsarex.app.ui.activity.WaiMaiSearchActivity;
import com.torsarex.app.ui.activity.WaiMaiShopListActivity;
import com.torsarex.app.ui.widgets.FlowTagGroup;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a shop (a category's list, the search by name) and its page (header, menu and cart, shop info). */
@RunWith(RobolectricTestRunner.class)
public class WaiMaiShopTest extends ServerTestBase {

	/** The extras a shop list row sends for shop 1001 (its texts and tags, as the list shows them). */
	static Intent shop1001() {
		// The component is set by package and class name, so the intent matches what a started
		// intent's getComponent() reports.
		Intent i = new Intent(Intent.ACTION_VIEW).setClassName("com.torsarex.app.haoke", WaiMaiProductActivity.class.getName());
		// Every value is a string, as the list row sends it; at checkout the page passes some on
		// as doubles, so "3.0" and "80.0" come back as 3.0 and 80.0.
		i.putExtra("shopId", 1001L).putExtra("headUrl", server.baseUrl() + "/img/food.png").putExtra("shopName", "川味小馆");
		i.putExtra("qiSongJia", "20.0").putExtra("length", "1.20").putExtra("time", "22").putExtra("peiSongFei", "3.0");
		i.putExtra("youHuiMan1", "40.0").putExtra("youHuiJian1", "5.0").putExtra("youHuiMan2", "80.0").putExtra("youHuiJian2", "12.0");
		return i.putExtra("closeTime", "22:00").putExtra("shopAdd", "杭州市西湖区文三路10号").putExtra("shopPhone", "0571-88000001");
	}

	/** Opens the shop page and waits for its menu. */
	static WaiMaiProductActivity open() throws Exception {
		// setup() drives the activity through create, start and resume; the menu then loads from
		// the server, so the test waits until the normal layout is shown.
		final WaiMaiProductActivity a = Robolectric.buildActivity(WaiMaiProductActivity.class, shop1001()).setup().get();
		waitFor(() -> a.findViewById(R.id.layout_waimai_product_normal).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Taps + or - (id) on the product row of the current category. */
	static void tap(WaiMaiProductActivity a, int row, int id) {
		ListView lv = a.findViewById(R.id.listview_waimai_product_pro);
		// The list is measured and laid out by hand so its rows become child views; 2000 pixels is
		// tall enough that rows 0 and 1 are both children.
		lv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 600, 2000);
		// getChildAt counts from the first visible row, which is position 0 because the list is
		// never scrolled.
		lv.getChildAt(row).findViewById(id).performClick();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@After
	public void logOut() {
		// Runs after every test, so a login made in one test is not carried into the next.
		CustomPreferences.setUserInfo(null); // the app keeps its prefs object in a static field
	}

	@Test
	public void headerMenuAndShopInfo() throws Exception {
		WaiMaiProductActivity a = open();
		assertEquals("川味小馆", text(a, R.id.text_waimai_product_shopname));
		assertEquals("20.0", text(a, R.id.text_waimai_product_qisong));
		// The second discount row is expected to be visible because youHuiMan2 and youHuiJian2 are
		// set in the extras.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_product_list_youhui02).getVisibility());
		ListView types = a.findViewById(R.id.listview_waimai_product_type);
		ListView products = a.findViewById(R.id.listview_waimai_product_pro);
		assertEquals(2, types.getAdapter().getCount());
		assertEquals("招牌", ((com.torsarex.app.model.waimai.ProductType) types.getAdapter().getItem(0)).getType());
		assertEquals(2, products.getAdapter().getCount());
		// Selecting type position 1 swaps the product list to that category, whose first item is
		// then checked.
		types.performItemClick(null, 1, 1);
		assertEquals("柠檬茶", ((ShopProduct) products.getAdapter().getItem(0)).getName());

		// The shop-info tab shows the shopAdd extra.
		a.findViewById(R.id.group_waimai_product_pingjia).performClick();
		assertEquals("杭州市西湖区文三路10号", text(a, R.id.text_waimai_pingjia));
		a.findViewById(R.id.text_waimai_shop_phone).performClick();
		// Robolectric records the intent instead of launching it; ACTION_CALL with a tel: URI is
		// built from the shopPhone extra.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88000001", call.getDataString());
	}

	@Test
	public void buildAnOrderAndCheckOut() throws Exception {
		// Clears any user first, so the first checkout tap must route to login.
		logOut();
		WaiMaiProductActivity a = open();
		tap(a, 0, R.id.text_waimai_product_add);
		// One item from row 0 costs 18, and the minimum order is 20.0, so the button shows the
		// 2.00 still missing.
		assertEquals("¥18.00", text(a, R.id.text_waimai_product_car_money));
		assertEquals("差2.00元起送", text(a, R.id.text_waimai_product_commit));
		tap(a, 0, R.id.text_waimai_product_add);
		tap(a, 1, R.id.text_waimai_product_add);
		tap(a, 1, R.id.text_waimai_product_reduce);
		// Row 0 now holds 2 × 18 = 36. Row 1 was added and then reduced back to zero, so it adds
		// nothing. Since 36 ≥ 20, the button switches to checkout.
		assertEquals("¥36.00", text(a, R.id.text_waimai_product_car_money));
		assertEquals("去结算", text(a, R.id.text_waimai_product_commit));

		a.findViewById(R.id.layout_waimai_product_commit).performClick();
		// Checking out without a user opens login and not the order page.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		logIn("13800009103");
		a.findViewById(R.id.layout_waimai_product_commit).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WaiMaiCommitOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1001L, next.getLongExtra("shopId", 0));
		assertEquals(3.0, next.getDoubleExtra("peiSongFei", 0), 0);
		assertEquals(80.0, next.getDoubleExtra("youHuiMan02", 0), 0);
		assertEquals(12.0, next.getDoubleExtra("youHuiJian02", 0), 0);
		// The cart arrives as a serialized array; only product 3001 remains, with quantity 2,
		// because the row 1 item that dropped back to zero is not carried.
		Object[] cart = (Object[]) next.getSerializableExtra("productList");
		assertEquals(1, cart.length);
		assertEquals(3001L, ((ShopProduct) cart[0]).getId());
		assertEquals(2, ((ShopProduct) cart[0]).getNumber());
		assertTrue(a.findViewById(R.id.layout_waimai_product_get).getVisibility() == View.GONE);
	}

	/**
	 * The location passed to both the category list and the search, where shop 1001 is found.
	 */
	private static final double LAT = 30.2771, LNG = 120.1571;

	private static ListAdapter rows(PushPullList list) {
		ListAdapter a = list.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once it has header or footer
		// views, so this unwraps it to count only data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static Callable<Boolean> shown(final Activity a, final int id) {
		return () -> a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Pulls (refresh) or reaches the bottom (more), as the list does, and waits for the rows to change. */
	private static void pull(WaiMaiShopListActivity a, PushPullList list, boolean refresh) throws Exception {
		// A one-element array, because the observer is an inner class and can only capture
		// effectively final locals.
		final boolean[] changed = new boolean[1];
		// The observer is registered before the load starts, so a change that arrives quickly is
		// not missed.
		rows(list).registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { changed[0] = true; }
		});
		a.onRefreshOrMore(list, refresh);
		// The test relies on the list notifying after every load, including the empty page 2 in
		// the category test.
		waitFor(() -> changed[0]);
	}

	private static Intent category(double lat, double lng, int flag) {
		// flagId picks the category; the title extra is shown as the page heading.
		return new Intent(RuntimeEnvironment.getApplication(), WaiMaiShopListActivity.class)
				.putExtra("lat", lat).putExtra("lng", lng).putExtra("flagId", flag).putExtra("title", "美味正餐");
	}

	@Test
	public void categoryListPagesRefreshesAndOpensAShop() throws Exception {
		WaiMaiShopListActivity a = Robolectric.buildActivity(WaiMaiShopListActivity.class, category(LAT, LNG, 1)).setup().get();
		waitFor(shown(a, R.id.layout_waimai_shop_list_normal));
		assertEquals("美味正餐", text(a, R.id.text_shop_list_title));
		PushPullList list = a.findViewById(R.id.listview_waimai_shop_list);
		assertEquals(1, rows(list).getCount());
		// Loading more gets an empty page, so the count stays at 1.
		pull(a, list, false); // page 2 is empty
		assertEquals(1, rows(list).getCount());
		// A refresh replaces the rows rather than appending to them, so there is still one shop.
		pull(a, list, true);
		assertEquals(1, rows(list).getCount());
		// The row view is built straight from the adapter instead of taken from the laid-out list.
		View row = rows(list).getView(0, null, list);
		assertEquals("川味小馆", ((TextView) row.findViewById(R.id.text_waimai_index_shopname)).getText().toString());
		// List positions include header views, so the first data row is at getHeaderViewsCount().
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(WaiMaiProductActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1001L, shop.getLongExtra("shopId", 0));
		assertEquals("20.0", shop.getStringExtra("qiSongJia"));
		// The row passes the shop's fields on as strings, matching the extras that shop1001()
		// builds.
		assertEquals("80.0", shop.getStringExtra("youHuiMan2"));
		assertEquals("0571-88000001", shop.getStringExtra("shopPhone"));

		// Shanghai has no shop of category 3
		WaiMaiShopListActivity empty = Robolectric.buildActivity(WaiMaiShopListActivity.class, category(31.2344, 121.4767, 3)).setup().get();
		waitFor(shown(empty, R.id.layout_waimai_shop_list_nodate));
		// An empty result shows the no-data layout and hides the layout with id
		// layout_waimai_shop_list_get.
		assertEquals(View.GONE, empty.findViewById(R.id.layout_waimai_shop_list_get).getVisibility());
	}

	private static WaiMaiSearchActivity search() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WaiMaiSearchActivity.class)
				.putExtra("currLong", LNG).putExtra("currLat", LAT).putExtra("cityName", "杭州市");
		return Robolectric.buildActivity(WaiMaiSearchActivity.class, i).setup().get();
	}

	private static void find(WaiMaiSearchActivity a, String name) {
		((EditText) a.findViewById(R.id.edit_waimai_seatche_text)).setText(name);
		a.findViewById(R.id.layout_image_search).performClick();
	}

	@Test
	public void searchByNameKeepsHistoryAndOpensAShop() throws Exception {
		final WaiMaiSearchActivity a = search();
		find(a, " ");
		// A blank query is rejected with a toast and the test does not wait for any request.
		assertEquals("请添加搜索内容", ShadowToast.getTextOfLatestToast());
		find(a, "不存在的店");
		waitFor(shown(a, R.id.layout_search_nodate));
		find(a, "川味");
		final PushPullList list = a.findViewById(R.id.listview_waimai_index_search);
		// The adapter stays null until the first results arrive, so both checks are needed before
		// counting.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 1);
		assertEquals(View.GONE, a.findViewById(R.id.layout_search_nodate).getVisibility());
		View row = rows(list).getView(0, null, list);
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		// Unlike the category list, opening a shop from search requires a login first.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		logIn("13800009121");
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(WaiMaiProductActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1001L, shop.getLongExtra("shopId", 0));
		assertEquals(server.baseUrl() + "/img/food.png", shop.getStringExtra("headUrl"));
		// Repeating "川味" must not add a second history tag, so the new activity below still shows
		// two tags.
		find(a, "川味");

		WaiMaiSearchActivity again = search();
		FlowTagGroup tags = again.findViewById(R.id.ftg_search_log);
		// The history read by a fresh activity holds "不存在的店" and "川味"; the blank query was never
		// stored.
		assertEquals(2, tags.getChildCount());
		tags.getChildAt(1).performClick();
		assertEquals("川味", text(again, R.id.edit_waimai_seatche_text));
		again.findViewById(R.id.layout_delete_log_search).performClick();
		assertEquals(0, tags.getChildCount());
		// A fresh activity after the delete also shows no tags, so clearing reaches the stored
		// history and not just the view.
		assertEquals(0, ((FlowTagGroup) search().findViewById(R.id.ftg_search_log)).getChildCount());
	}
}
