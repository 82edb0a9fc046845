/*
 * Tests MainActivity's second tab: the type column and the grid of the chosen type. openTypeTab
 * builds a fresh MainActivity, shows the tab and keeps both RecyclerViews in fields, so each call
 * replaces the previous screen. The server is taken down by pointing the "server.url" system
 * property at a port nothing listens on, and brought back by setting it to the stub's base URL.
 * While it is down, the type cache in CustomPreferences decides what the column shows.
 */
package com.torsarex.app.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.TypeModel;
import com.torsarex.app.ui.activity.MainActivity;
import com.torsarex.app.ui.adapter.TypeListAdapter;
import com.torsarex.app.ui.fragment.MainTabTypeFragment;
import com.torsarex.app.ui.widgets.MultiStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The type tab: the type column ("全部" first; the cache, then the server's) and the grid of the chosen type. */
@RunWith(RobolectricTestRunner.class)
public class TypeTabTest extends ServerTestBase {

	MainActivity main;
	/**
	 * column holds the types; grid holds the products of the chosen type.
	 */
	RecyclerView column, grid;

	private void openTypeTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.text_main_tab2).performClick();
		MainTabTypeFragment tab = Screens.fragment(main, MainTabTypeFragment.class);
		column = tab.getView().findViewById(R.id.recyclerViewType);
		grid = tab.getView().findViewById(R.id.recyclerView);
	}

	private List<String> types() {
		List<String> names = new ArrayList<>();
		for (TypeModel t : ((TypeListAdapter) column.getAdapter()).getList()) names.add(t.getName());
		return names;
	}

	private void pick(int type, final int rows) throws Exception {
		Screens.row(column, type).performClick();
		// rows counts the grid without its footer.
		waitFor(() -> Screens.rows(grid) == rows);
	}

	private static void serverDown() throws Exception {
		// Port 0 binds a free port. Closing the socket when the try ends frees it again, so
		// connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("server.url", "http://127.0.0.1:" + s.getLocalPort());
		}
	}

	@Test
	public void afterAFailedFirstLoadRetryShowsTheTypes() throws Exception {
		// With the cache cleared, the failed load has nothing to show, so the error view appears.
		CustomPreferences.setTypeProdListData(null);
		serverDown();
		openTypeTab();
		final View error = ((MultiStateView) main.findViewById(R.id.multiStateViewType)).getView(MultiStateView.VIEW_STATE_ERROR);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		System.setProperty("server.url", server.baseUrl());
		error.findViewById(R.id.retry).performClick();
		// Seven entries: "全部" plus the server's six types.
		waitFor(() -> types().size() == 7);
		assertTrue(column.isShown());
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void showsTheCachedTypesThenTheServersAndTheGridOfTheChosenType() throws Exception {
		TypeModel old = new TypeModel();
		old.setId("99");
		old.setName("旧分类");
		CustomPreferences.setTypeProdListData(Collections.singletonList(old));
		serverDown();
		openTypeTab();
		// Two entries: the fixed first one plus the single cached type.
		waitFor(() -> types().size() == 2);
		assertEquals("[全部, 旧分类]", types().toString());

		System.setProperty("server.url", server.baseUrl());
		openTypeTab();
		// With the server back, a fresh screen shows its types, and the grid of the first entry
		// lists 14 rows.
		waitFor(() -> types().size() == 7 && Screens.rows(grid) == 14);
		assertEquals("[全部, 服饰, 数码, 家居, 美食, 丽人, 休闲]", types().toString());
		// The cache now holds the server's six types, without the fixed first entry.
		assertEquals(6, CustomPreferences.getTypeProdListData().size());

		// Type 1 lists 3 products, and its first row opens the product detail.
		pick(1, 3);
		assertEquals("纯棉T恤", ((TextView) Screens.row(grid, 0).findViewById(R.id.textName)).getText().toString());
		Screens.row(grid, 0).performClick();
		Intent i = Screens.started(main);
		assertEquals("ProdDetailsActivity", Screens.name(i));
		assertEquals("2001", i.getStringExtra("id"));

		// Type 5 lists a single service, whose row opens the service detail instead.
		pick(5, 1);
		Screens.row(grid, 0).performClick();
		i = Screens.started(main);
		assertEquals("ServiceDetailsActivity", Screens.name(i));
		assertEquals("2102", i.getStringExtra("id"));
	}
}
