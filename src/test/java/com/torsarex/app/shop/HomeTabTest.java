/*
 * Robolectric tests for MainActivity's tab switching and its home tab, against the stub server.
 * openHome builds the activity, finds the home fragment's banner pager and section list, and waits
 * until server data has filled them (three banners, two list rows), so every test starts from
 * loaded content. Taps are checked through the intent each one starts, read with Screens. reload
 * sends the cart broadcast, after which the home list is expected to load again. Tests that edit
 * the server seed in place restore it in finally, so later tests see the original data.
 */
package com.torsarex.app.shop;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.TypeModel;
import com.torsarex.app.ui.activity.MainActivity;
import com.torsarex.app.ui.activity.ShowProductActivity;
import com.torsarex.app.ui.adapter.TypeListAdapter;
import com.torsarex.app.ui.fragment.MainTabHomeFragmentSecond;
import com.torsarex.app.ui.fragment.MainTabTypeFragment;
import com.torsarex.app.ui.widgets.bannerpager.BannerPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's tabs and events; the home tab: banner, buttons, the sections and their "more"; the lazy tab calls. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends ServerTestBase {

	/**
	 * Kept so a test can drive the activity's lifecycle, as aClosedHomeNoLongerReloads does when
	 * it destroys the page.
	 */
	ActivityController<MainActivity> page;
	MainActivity main;
	ViewPager tabs, banner;
	ListView home;

	@Before
	public void openHome() throws Exception {
		main = (page = Robolectric.buildActivity(MainActivity.class)).setup().get();
		tabs = main.findViewById(R.id.viewpager_main_tab);
		View tab = Screens.fragment(main, MainTabHomeFragmentSecond.class).getView();
		// The ViewPager holding the banner pages is the BannerPager's first child.
		banner = (ViewPager) ((BannerPager) tab.findViewById(R.id.mbannerpager)).getChildAt(0);
		home = tab.findViewById(R.id.content_view_tab_home);
		// Position 1 of the home list is the sections row that the tests build with getView and
		// tap.
		waitFor(() -> banner.getAdapter().getCount() == 3 && home.getAdapter() != null && home.getAdapter().getCount() == 2);
	}

	private String tap(View v) {
		v.performClick();
		return Screens.name(Screens.started(main));
	}

	private String tapBanner(int position) {
		// Jumps without animation, so the scroll offset is final before layout.
		banner.setCurrentItem(position, false);
		// Robolectric lays nothing out by itself. Measuring and laying out at 1080x460 gives the
		// pages real left edges; without it every page would sit at 0 and the wrong one could be
		// clicked.
		banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(460, View.MeasureSpec.EXACTLY));
		banner.layout(0, 0, 1080, 460);
		// The page on screen is the one whose left edge equals the scroll offset. With pages 1080
		// wide, position 1 has left 1080.
		for (int i = 0; i < banner.getChildCount(); i++)
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
				banner.getChildAt(i).performClick();
				break;
			}
		Intent i = Screens.started(main);
		// A started screen without an "id" extra reads as "null", as for the
		// WeiShangQuanListActivity banner.
		return Screens.name(i) + " " + i.getStringExtra("id");
	}

	private void reload() {
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("android.intent.action.CART_BROADCAST"));
	}

	private static void idle(int seconds) {
		// Moves the main looper's clock forward and runs the posted work due in that time, such as
		// the banner's timed turns.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void opensOnHomeTheTabsSwitchAndEvents2001And2002MoveToTypeAndFind() {
		assertEquals(0, tabs.getCurrentItem());
		int[] ids = {R.id.text_main_tab1, R.id.text_main_tab2, R.id.text_main_tab3, R.id.text_main_tab4, R.id.text_main_tab5};
		// Clicks from the last tab down to the first, so every click changes the current item,
		// since tab 0 is already shown.
		for (int i = ids.length - 1; i >= 0; i--) {
			main.findViewById(ids[i]).performClick();
			assertEquals(i, tabs.getCurrentItem());
			assertTrue(main.findViewById(ids[i]).isSelected());
		}
		// Posting event codes 2001 and 2002 is expected to move the pager to tabs 1 and 2.
		EventBus.getDefault().post(new EventCenter<>(2001));
		assertEquals(1, tabs.getCurrentItem());
		EventBus.getDefault().post(new EventCenter<>(2002));
		assertEquals(2, tabs.getCurrentItem());
	}

	@Test
	public void homeButtonsSectionsAndMoreOpenTheirScreens() throws Exception {
		assertEquals("ProductListActivity", tap(main.findViewById(R.id.main_btn_jingpintuijian)));
		assertEquals("StepCountActivity", tap(main.findViewById(R.id.main_btn_chihewanle)));
		assertEquals("WeiShangQuanActivitySecond", tap(main.findViewById(R.id.main_btn_weishangquan)));
		main.findViewById(R.id.main_btn_juhuasuan).performClick();
		// For this button only the "type" extra of "4" is checked, not the screen it opens.
		assertEquals("4", Screens.started(main).getStringExtra("type"));
		// Logged out, the takeaway button opens login. After logIn, the food "more" link opens the
		// takeaway screen instead.
		assertEquals("LoginActivity", tap(main.findViewById(R.id.main_btn_waimai)));
		assertEquals("PaoTuiActivity", tap(main.findViewById(R.id.main_btn_paotui)));

		View sections = home.getAdapter().getView(1, null, home);
		sections.findViewById(R.id.image_home_new_pro01).performClick();
		assertEquals("2001", Screens.started(main).getStringExtra("id"));
		sections.findViewById(R.id.image_home_recommend01).performClick();
		assertEquals("2002", Screens.started(main).getStringExtra("id"));
		sections.findViewById(R.id.layout_recommend_more).performClick();
		Intent more = Screens.started(main);
		assertEquals("recommend", more.getStringExtra("type"));
		assertEquals("LoginActivity", tap(sections.findViewById(R.id.layout_food_more)));
		logIn("13900004001");
		assertEquals("WaiMaiActivity", tap(sections.findViewById(R.id.layout_food_more)));

		sections.findViewById(R.id.layout_newpro_more).performClick();
		// The intent started by the new-products "more" link is replayed into a real
		// ShowProductActivity to check that list.
		ShowProductActivity news = Robolectric.buildActivity(ShowProductActivity.class, Screens.started(main)).setup().get();
		final ListView list = news.findViewById(R.id.listview_show_product);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		View row = list.getAdapter().getView(2, null, list);
		// Tapping row 2 of the seven is expected to open product 2003.
		list.performItemClick(row, 2, 2);
		assertEquals("2003", shadowOf(news).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aBannerTapFollowsItsLinkType() {
		assertEquals("ProdDetailsActivity 2001", tapBanner(0));
		assertEquals("ServiceDetailsActivity 2101", tapBanner(1));
		assertEquals("WeiShangQuanListActivity null", tapBanner(2));
	}

	@Test
	public void aTabLoadsWhenFirstShownAndTheBannerTurnsOnlyWhileHomeIsShown() throws Exception {
		final TypeListAdapter types = (TypeListAdapter) ((android.support.v7.widget.RecyclerView) Screens.fragment(main, MainTabTypeFragment.class)
				.getView().findViewById(R.id.recyclerViewType)).getAdapter();
		// After one second the type tab's adapter is still empty, since that tab loads only when
		// first shown, and the banner hasn't turned. By five seconds it has turned once.
		idle(1);
		assertEquals(0, types.getItemCount());
		assertEquals(0, banner.getCurrentItem());
		idle(4);
		assertEquals(1, banner.getCurrentItem());

		main.findViewById(R.id.text_main_tab2).performClick();
		waitFor(() -> types.getItemCount() == 7);
		// With another tab shown, ten more seconds leave the banner on page 1. Back on home, four
		// seconds turn it to page 2.
		idle(10);
		assertEquals(1, banner.getCurrentItem());
		main.findViewById(R.id.text_main_tab1).performClick();
		idle(4);
		assertEquals(2, banner.getCurrentItem());
	}

	@Test
	public void sectionsShorterThanTheirRowShowWhatTheyHave() throws Exception {
		JsonObject dress = null; // made new and recommended: 上海市's one such product; it has two food shops
		// If no product has id 2009, dress stays null and the addProperty calls below throw.
		for (JsonElement p : server.seed().getAsJsonArray("products"))
			if (p.getAsJsonObject().get("id").getAsInt() == 2009) dress = p.getAsJsonObject();
		dress.addProperty("isNew", true);
		dress.addProperty("isRecommend", true);
		try {
			// The saved city is changed before the broadcast. commit writes synchronously, so the
			// reload reads the new city.
			main.getSharedPreferences("CITY_AND_CODE", 0).edit().putString("city", "上海市").commit();
			// The reload installs a new adapter, so waiting for a different instance shows the
			// reload is done.
			final Object before = home.getAdapter();
			reload();
			waitFor(() -> home.getAdapter() != before);
			View sections = home.getAdapter().getView(1, null, home);
			sections.findViewById(R.id.image_home_recommend01).performClick();
			assertEquals("2009", Screens.started(main).getStringExtra("id"));
		} finally {
			// Restores the shared seed even when an assertion fails.
			dress.remove("isNew");
			dress.remove("isRecommend");
		}
	}

	@Test
	public void aClosedHomeNoLongerReloads() throws Exception {
		Object shown = home.getAdapter();
		// Once the page is destroyed, the broadcast must not rebuild the list. settle lets any
		// request finish before the adapter is compared.
		page.pause().stop().destroy();
		reload();
		Screens.settle();
		assertSame(shown, home.getAdapter());
	}
}
