/*
 * Tests product lists kept in a RecyclerView whose last adapter item is a load-more footer. list
 * waits until the list shows a given number of rows, footer excluded. name reads a row's textName
 * after Screens.row has laid the list out. The paging test adds twenty copies of a seeded product
 * to the server's data, so main type 4 fills more than one page.
 */
package com.torsarex.app.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.ProductListActivity;
import com.torsarex.app.ui.activity.WeiShangQuanListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A main type's product list and the 微商圈 list: their rows, a row's detail, paging. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends ServerTestBase {

	/**
	 * ProductListActivity is passed here too, so it is a WeiShangQuanListActivity.
	 */
	private static RecyclerView list(WeiShangQuanListActivity a, final int rows) throws Exception {
		final RecyclerView rv = a.findViewById(R.id.recyclerView);
		waitFor(() -> Screens.rows(rv) == rows);
		return rv;
	}

	private static String name(RecyclerView rv, int row) {
		return ((TextView) Screens.row(rv, row).findViewById(R.id.textName)).getText().toString();
	}

	private static ProductListActivity open(String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(ProductListActivity.class, i).setup().get();
	}

	@Test
	public void aMainTypesListShowsItsProductsAndARowOpensTheProduct() throws Exception {
		ProductListActivity a = open("1");
		RecyclerView rv = list(a, 3);
		assertEquals("牛仔外套", name(rv, 0));
		// Prices show as "¥ " followed by two decimals.
		assertEquals("¥ 199.00", ((TextView) Screens.row(rv, 0).findViewById(R.id.textPrice)).getText().toString());
		Screens.row(rv, 0).performClick();
		Intent i = Screens.started(a);
		assertEquals("ProdDetailsActivity", Screens.name(i));
		assertEquals("2002", i.getStringExtra("id"));
	}

	@Test
	public void weiShangQuanListShowsMainType3() throws Exception {
		WeiShangQuanListActivity a = Robolectric.buildActivity(WeiShangQuanListActivity.class).setup().get();
		RecyclerView rv = list(a, 3);
		assertEquals("陶瓷餐具套装", name(rv, 0));
		assertEquals("宠物寄养", name(rv, 2));
	}

	private static void scrollToTheEnd(RecyclerView rv) {
		// Unlike Screens.row's 20000, a 1920-high layout shows only part of the list, so scrolling
		// has somewhere to go.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 1920);
		// Scrolls far up and then far down, so the list reaches its end from any position and
		// moves downward to get there.
		rv.scrollBy(0, -1000000);
		rv.scrollBy(0, 1000000);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAPageIsEmpty() throws Exception {
		JsonArray products = server.seed().getAsJsonArray("products");
		for (int n = 1; n <= 20; n++) {
			// Each copy keeps product 7's other fields, so it lands in the same list. Ids run 3001
			// to 3020 and names end in 1 to 20.
			JsonObject p = products.get(7).getAsJsonObject().deepCopy();
			p.addProperty("id", 3000 + n);
			p.addProperty("name", "聚划算" + n);
			products.add(p);
		}
		ProductListActivity a = open("4");
		// The first page holds 20 rows.
		final RecyclerView rv = list(a, 20);
		assertEquals("坚果礼盒", name(rv, 0));
		scrollToTheEnd(rv);
		// The second page adds the last two copies, for 22 rows.
		list(a, 22);
		assertEquals("聚划算19", name(rv, 20));
		assertEquals("聚划算20", name(rv, 21));
		// Position 22, just past the 22 rows, is the footer.
		final TextView footer = (TextView) Screens.row(rv, 22);
		scrollToTheEnd(rv);
		// A further scroll asks for a third page. It is empty, so the footer switches to its
		// no-more text and the count stays at 22.
		waitFor(() -> "没有更多了".equals(footer.getText().toString()));
		assertEquals(22, Screens.rows(rv));
	}
}
