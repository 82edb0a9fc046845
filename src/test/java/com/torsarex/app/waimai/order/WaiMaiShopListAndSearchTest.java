package com.torsarex.app.waimai.order;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.WaiMaiProductActivity;
import com.torsarex.app.ui.activity.WaiMaiSearchActivity;
import com.torsarex.app.ui.activity.WaiMaiShopListActivity;
import com.torsarex.app.ui.widgets.FlowTagGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.torsarex.app.waimai.order.WaiMaiShopPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A category's shop list and the search by name. */
@RunWith(RobolectricTestRunner.class)
public class WaiMaiShopListAndSearchTest extends ServerTestBase {

	private static final double LAT = 30.2771, LNG = 120.1571;

	@After
	public void logOut() {
		CustomPreferences.setUserInfo(null); // the app keeps its prefs object in a static field
	}

	private static ListAdapter rows(PushPullList list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static Callable<Boolean> shown(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() { return a.findViewById(id).getVisibility() == View.VISIBLE; }
		};
	}

	/** Pulls (refresh) or reaches the bottom (more), as the list does, and waits for the rows to change. */
	private static void pull(WaiMaiShopListActivity a, PushPullList list, boolean refresh) throws Exception {
		final boolean[] changed = new boolean[1];
		rows(list).registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { changed[0] = true; }
		});
		a.onRefreshOrMore(list, refresh);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return changed[0]; }
		});
	}

	private static Intent category(double lat, double lng, int flag) {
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
		pull(a, list, false); // page 2 is empty
		assertEquals(1, rows(list).getCount());
		pull(a, list, true);
		assertEquals(1, rows(list).getCount());
		View row = rows(list).getView(0, null, list);
		assertEquals("川味小馆", ((TextView) row.findViewById(R.id.text_waimai_index_shopname)).getText().toString());
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(WaiMaiProductActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1001L, shop.getLongExtra("shopId", 0));
		assertEquals("20.0", shop.getStringExtra("qiSongJia"));
		assertEquals("80.0", shop.getStringExtra("youHuiMan2"));
		assertEquals("0571-88000001", shop.getStringExtra("shopPhone"));

		// Shanghai has no shop of category 3
		WaiMaiShopListActivity empty = Robolectric.buildActivity(WaiMaiShopListActivity.class, category(31.2344, 121.4767, 3)).setup().get();
		waitFor(shown(empty, R.id.layout_waimai_shop_list_nodate));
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
		assertEquals("请添加搜索内容", ShadowToast.getTextOfLatestToast());
		find(a, "不存在的店");
		waitFor(shown(a, R.id.layout_search_nodate));
		find(a, "川味");
		final PushPullList list = a.findViewById(R.id.listview_waimai_index_search);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return list.getAdapter() != null && rows(list).getCount() == 1; }
		});
		assertEquals(View.GONE, a.findViewById(R.id.layout_search_nodate).getVisibility());
		View row = rows(list).getView(0, null, list);
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		logIn("13800009121");
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(WaiMaiProductActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1001L, shop.getLongExtra("shopId", 0));
		assertEquals(server.baseUrl() + "/img/food.png", shop.getStringExtra("headUrl"));
		find(a, "川味");

		WaiMaiSearchActivity again = search();
		FlowTagGroup tags = again.findViewById(R.id.ftg_search_log);
		assertEquals(2, tags.getChildCount());
		tags.getChildAt(1).performClick();
		assertEquals("川味", text(again, R.id.edit_waimai_seatche_text));
		again.findViewById(R.id.layout_delete_log_search).performClick();
		assertEquals(0, tags.getChildCount());
		assertEquals(0, ((FlowTagGroup) search().findViewById(R.id.ftg_search_log)).getChildCount());
	}
}
