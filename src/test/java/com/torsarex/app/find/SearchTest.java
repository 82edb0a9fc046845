/*
 * Tests keyword search in SearchListActivitySecond against the stub server, limited to the city
 * and coordinates given in the start intent. searchFor types a keyword, taps the search icon and
 * waits for a new adapter; names turns each row into its title and its second text. The test opens
 * a product result and a shop result, checks that only the given city's shops match, and checks
 * empty and failed searches.
 */
package com.torsarex.app.find;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.NearShopProductActivity;
import com.torsarex.app.ui.activity.ProdDetailsActivity;
import com.torsarex.app.ui.activity.SearchListActivitySecond;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Keyword search over the city's shops and products. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestBase {

	SearchListActivitySecond search;
	ListView list;

	/**
	 * Null until the first search result; compared by identity to notice each new search.
	 */
	private ListAdapter rows() {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private List<String> names() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows().getCount(); i++) {
			View r = rows().getView(i, null, list);
			// For a product the second field holds the price, for example "¥129"; for a shop it
			// holds the shop's own text.
			out.add(((TextView) r.findViewById(R.id.text_search_text)).getText() + " " + ((TextView) r.findViewById(R.id.text_search_price)).getText());
		}
		return out;
	}

	/** Types the keyword, taps the search icon and waits for the new results. */
	private List<String> searchFor(String keyWord) throws Exception {
		// Even a search with no results must set a new adapter, or the wait for "不存在的东西" below
		// would not end.
		final ListAdapter before = rows();
		((EditText) search.findViewById(R.id.edit_search_search)).setText(keyWord);
		search.findViewById(R.id.iv_top_search_search).performClick();
		waitFor(() -> rows() != before);
		return names();
	}

	@Test
	public void findsTheCitysShopsAndProductsAndOpensThem() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchListActivitySecond.class).putExtra("text", "耳机")
				.putExtra("cityName", "杭州市").putExtra("currLong", 120.16).putExtra("currLat", 30.28);
		search = Robolectric.buildActivity(SearchListActivitySecond.class, start).setup().get();
		list = search.findViewById(R.id.listview_search_list);
		waitFor(() -> rows() != null);
		assertEquals(Arrays.asList("蓝牙耳机 ¥129"), names());
		View product = rows().getView(0, null, list);
		// The clicked position is 1 because the list has a header at 0, so data row 0 sits at
		// position 1.
		list.performItemClick(product, 1, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ProdDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2003", detail.getStringExtra("id"));

		// Only the city's shops: 外滩服饰 is in 上海市.
		assertEquals(Arrays.asList("潮流服饰店 潮流服饰店，欢迎光临"), searchFor("服饰"));
		list.performItemClick(rows().getView(0, null, list), 1, 0);
		Intent shop = shadowOf(search).getNextStartedActivity();
		assertEquals(NearShopProductActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1101L, shop.getLongExtra("shopId", 0));
		assertEquals("潮流服饰店", shop.getStringExtra("name"));
		// The shop's coordinates become the route end, and the search's currLat becomes the start.
		assertEquals(30.2751, shop.getDoubleExtra("endLat", 0), 1e-9);
		assertEquals(120.1561, shop.getDoubleExtra("endLon", 0), 1e-9);
		assertEquals(30.28, shop.getDoubleExtra("startLat", 0), 1e-9);

		assertEquals(Arrays.asList(), searchFor("不存在的东西"));

		System.setProperty("server.url", "http://127.0.0.1:1"); // no answer
		// Repeats the last keyword against the unreachable port.
		search.findViewById(R.id.iv_top_search_search).performClick();
		// After the failure the normal layout returns, the loading layout is hidden and the
		// net_error string is shown as a toast.
		waitFor(() -> search.findViewById(R.id.layout_search_normal).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.layout_search_get).getVisibility());
		assertEquals(search.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		System.setProperty("server.url", server.baseUrl());
	}
}
