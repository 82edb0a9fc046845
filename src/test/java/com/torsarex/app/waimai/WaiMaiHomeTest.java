/*
 * Tests the takeaway home of WaiMaiActivity against the stub server: the tab icons, the nearby
 * shop list, the featured offers, the category tiles with the search box, and a shop row tap.
 * locateIn sets the city and coordinates before openHome builds a fresh activity, which is why the
 * nearby test opens a new home after locating. Tests wait for the shop rows before asserting. Each
 * click is read back with next, which takes the next started Intent and checks its target class.
 * Some extras are compared with what the matching list row shows, so the list and the hand-off
 * must agree.
 */
package com.torsarex.app.waimai;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.WaiMaiActivity;
import com.torsarex.app.ui.activity.WaiMaiProductActivity;
import com.torsarex.app.ui.activity.WaiMaiSearchActivity;
import com.torsarex.app.ui.activity.WaiMaiShopListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The takeaway home tab: shops near me, the special offers, the category tiles, a shop row. */
@RunWith(RobolectricTestRunner.class)
public class WaiMaiHomeTest extends WaiMaiTestBase {

	/**
	 * Returns the resource id the icon's drawable was created from, so the selected and unselected
	 * icons can be told apart by id.
	 */
	private static int drawn(WaiMaiActivity home, int id) {
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static WaiMaiActivity openHome() {
		return Robolectric.buildActivity(WaiMaiActivity.class).setup().get();
	}

	/**
	 * Consumes the next started Intent, so a second call sees the one after it; each click must be
	 * paired with exactly one call.
	 */
	private static Intent next(WaiMaiActivity home, Class<?> screen) {
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void tabsSwitchThePageAndHighlightTheSelectedTab() {
		WaiMaiActivity home = openHome();
		ViewPager pager = home.findViewById(R.id.vpager_wamimai_content);
		home.findViewById(R.id.layout_waimai_order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.waimai_tip_index_noselect, drawn(home, R.id.iv_waimai_index));
		assertEquals(R.drawable.waimai_tip_order_select, drawn(home, R.id.iv_waimai_order));
		assertEquals(R.drawable.waimai_tip_mine_noselect, drawn(home, R.id.iv_waimai_mine));
		// Changes the page without a tap, so the icons must follow the pager's own page change.
		pager.setCurrentItem(2); // where a swipe to the left ends
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.waimai_tip_order_noselect, drawn(home, R.id.iv_waimai_order));
		assertEquals(R.drawable.waimai_tip_mine_select, drawn(home, R.id.iv_waimai_mine));
		home.findViewById(R.id.layout_waimai_index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.waimai_tip_index_select, drawn(home, R.id.iv_waimai_index));
		assertEquals(R.drawable.waimai_tip_mine_noselect, drawn(home, R.id.iv_waimai_mine));
	}

	@Test
	public void shopsNearMeAreTheLocatedCitysShopsWithTheirDistance() throws Exception {
		WaiMaiActivity home = openHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_waimai_idex_get).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layout_waimai_index_normal).getVisibility());
		// With no location set, idling runs the startup work; afterwards there must still be no
		// list, and the locate prompt stays visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no location: no list", rows(home.getWindow().getDecorView()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_waimai_idex_get).getVisibility());

		locateIn("杭州市", LAT, LNG);
		home = openHome();
		View screen = home.getWindow().getDecorView();
		// Nine rows is the count the tests expect for this city, and the other city's shop must
		// not be among them.
		waitForRows(screen, 9);
		assertEquals(View.GONE, home.findViewById(R.id.layout_waimai_idex_get).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_waimai_index_normal).getVisibility());
		assertFalse(names(screen).contains("沪上小厨"));
		// Row 0 is at the located point (distance 0.00) and row 1 is 0.38 away, so the first two
		// rows are ordered by distance, shown to two decimals.
		View first = rows(screen).getView(0, null, null);
		assertEquals("川味小馆", text(first, R.id.text_waimai_index_shopname));
		assertEquals("0.00", text(first, R.id.text_waimai_index_shoplength));
		View second = rows(screen).getView(1, null, null);
		assertEquals("面点王", text(second, R.id.text_waimai_index_shopname));
		assertEquals("0.38", text(second, R.id.text_waimai_index_shoplength));
		assertEquals("20", text(second, R.id.text_waimai_index_time));
		assertEquals("4.0", text(second, R.id.text_waimai_index_peisong));
		assertEquals("25.0", text(second, R.id.text_waimai_index_qisong));

		// 23 shops in the city: the home shows the first 20, and load more adds the other three once
		addShops(14);
		try {
			screen = openHome().getWindow().getDecorView();
			waitForRows(screen, 20);
			// Scrolling to the end triggers load more. The set-size check then proves the extra
			// page brought the three new shops with no repeats.
			scrollToEnd((PushPullList) screen.findViewById(R.id.listview_waimai_index));
			waitForRows(screen, 23);
			assertEquals(23, new HashSet<>(names(screen)).size());
		} finally {
			removeShops(14);
		}
	}

	@Test
	public void theSpecialOffersShowTheFeaturedShopsAndOpenTheirPage() throws Exception {
		locateIn("杭州市", LAT, LNG);
		final WaiMaiActivity home = openHome();
		// Waits on the last image's click listener as well as the block's visibility, so the
		// clicks below don't run before the images are wired.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.layout_waimai_index_model).getVisibility() == View.VISIBLE
						&& home.findViewById(R.id.img_waimai_tehui09).hasOnClickListeners();
			}
		});
		String[] featured = {"川味小馆", "面点王", "鲜果时光", "甜品铺", "烧烤大排档", "粥店"};
		int[] names = {R.id.text_shop_name01, R.id.text_shop_name02, R.id.text_shop_name03, R.id.text_shop_name04, R.id.text_shop_name05, R.id.text_shop_name06};
		for (int i = 0; i < 6; i++)
			assertEquals(featured[i], ((TextView) home.findViewById(names[i])).getText().toString());

		// The second offer image is shop 1002. Its fees, offers and times arrive as strings and
		// are compared exactly, formatting included.
		home.findViewById(R.id.img_waimai_tehui02).performClick();
		Intent shop = next(home, WaiMaiProductActivity.class);
		assertEquals(1002L, shop.getLongExtra("shopId", 0));
		assertEquals("面点王", shop.getStringExtra("shopName"));
		assertEquals("25.0", shop.getStringExtra("qiSongJia"));
		assertEquals("4.0", shop.getStringExtra("peiSongFei"));
		assertEquals("40.0", shop.getStringExtra("youHuiMan1"));
		assertEquals("5.0", shop.getStringExtra("youHuiJian1"));
		assertEquals("0.0", shop.getStringExtra("youHuiMan2"));
		assertEquals("22:00", shop.getStringExtra("closeTime"));
		assertEquals("杭州市西湖区文三路11号", shop.getStringExtra("shopAdd"));
		assertEquals("0571-88000002", shop.getStringExtra("shopPhone"));
		waitForRows(home.getWindow().getDecorView(), 9);
		View row = rows(home.getWindow().getDecorView()).getView(1, null, null); // 面点王's row
		// Distance and time must equal what the list row shows for the same shop, so the offer
		// click hands on the same values as the list.
		assertEquals(text(row, R.id.text_waimai_index_shoplength), shop.getStringExtra("length"));
		assertEquals(text(row, R.id.text_waimai_index_time), shop.getStringExtra("time"));

		// The ninth image opens the shop list instead of a shop page, with flagId 9.
		home.findViewById(R.id.img_waimai_tehui09).performClick();
		Intent other = next(home, WaiMaiShopListActivity.class);
		assertEquals(9, other.getIntExtra("flagId", 0));
	}

	@Test
	public void categoryTilesAndTheSearchBoxOpenTheirScreens() throws Exception {
		locateIn("杭州市", LAT, LNG);
		WaiMaiActivity home = openHome();
		waitForRows(home.getWindow().getDecorView(), 9);
		int[] tiles = {R.id.layout_header01, R.id.layout_header02, R.id.layout_header03, R.id.layout_header04,
				R.id.layout_header05, R.id.layout_header06, R.id.layout_header07, R.id.layout_header08};
		String[] titles = {"美味正餐", "早餐小吃", "面粥麻辣", "生鲜甜点", "宵夜优选", "辣味十足", "商超", "其他"};
		// Tile i opens the shop list with flagId i+1, its title and the located coordinates. For
		// example, the seventh tile sends flagId 7 and 商超.
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent list = next(home, WaiMaiShopListActivity.class);
			assertEquals(i + 1, list.getIntExtra("flagId", 0));
			assertEquals(titles[i], list.getStringExtra("title"));
			assertEquals(LAT, list.getDoubleExtra("lat", 0), 1e-9);
			assertEquals(LNG, list.getDoubleExtra("lng", 0), 1e-9);
		}
		// The search box passes the city name, and it passes the coordinates under different keys:
		// currLat and currLong.
		home.findViewById(R.id.relayout_search_waimai).performClick();
		Intent search = next(home, WaiMaiSearchActivity.class);
		assertEquals("杭州市", search.getStringExtra("cityName"));
		assertEquals(LAT, search.getDoubleExtra("currLat", 0), 1e-9);
		assertEquals(LNG, search.getDoubleExtra("currLong", 0), 1e-9);
	}

	@Test
	public void aShopRowOpensLoginWhenLoggedOutAndTheShopPageWhenLoggedIn() throws Exception {
		// Locates in another city whose list must reach at least two rows.
		locateIn("上海市", 31.2344, 121.4767);
		WaiMaiActivity home = openHome();
		View screen = home.getWindow().getDecorView();
		waitForRows(screen, 2);
		PushPullList list = home.findViewById(R.id.listview_waimai_index);
		// Adapter positions count the list's header views, so the second shop row sits at the
		// header count plus 1.
		int position = list.getHeaderViewsCount() + 1;
		// Builds the row view straight from the adapter, so the click works without a laid-out
		// list. Logged out, the row must open LoginActivity.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		next(home, LoginActivity.class);

		// After logIn the same row opens the shop page, so login is checked at click time, not
		// when the list loaded.
		logIn("13900000008");
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		Intent shop = next(home, WaiMaiProductActivity.class);
		assertEquals(1021L, shop.getLongExtra("shopId", 0));
		assertEquals("弄堂面馆", shop.getStringExtra("shopName"));
		assertEquals("25.0", shop.getStringExtra("qiSongJia"));
		assertEquals("4.0", shop.getStringExtra("peiSongFei"));
		assertEquals("50.0", shop.getStringExtra("youHuiMan1"));
		assertEquals("6.0", shop.getStringExtra("youHuiJian1"));
		assertEquals("0", shop.getStringExtra("youHuiMan2"));
		assertEquals("21:00", shop.getStringExtra("closeTime"));
		assertEquals("上海市黄浦区南京东路101号", shop.getStringExtra("shopAdd"));
		assertEquals("021-66000002", shop.getStringExtra("shopPhone"));
		// headUrl must equal the detailImg of entry 10 in the server's seed shops array, read from
		// the seed rather than written into the test.
		assertEquals(server.seed().getAsJsonArray("shops").get(10).getAsJsonObject().get("detailImg").getAsString(),
				shop.getStringExtra("headUrl"));
		assertEquals(text(list.getAdapter().getView(position, null, list), R.id.text_waimai_index_shoplength), shop.getStringExtra("length"));
	}
}
