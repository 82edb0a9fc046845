package com.torsarex.app.find;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.MJGPSNaviActivity;
import com.torsarex.app.ui.activity.NearShopActivity;
import com.torsarex.app.ui.activity.NearShopProductActivity;
import com.torsarex.app.ui.activity.ProdDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The full nearby list, a shop's products and the route to the shop. */
@RunWith(RobolectricTestRunner.class)
public class NearShopTest extends ServerTestBase {

	private static ListAdapter rows(ListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void moreListsEveryShopInRangeAndAShopShowsItsProductsAndRoute() throws Exception {
		// As the find tab's "more" starts it, with the default filters.
		Intent more = new Intent(RuntimeEnvironment.getApplication(), NearShopActivity.class).putExtra("typeId", -1L)
				.putExtra("intOrder", 0).putExtra("intCheck", -1).putExtra("distance", 3000)
				.putExtra("lat", 30.28).putExtra("lon", 120.16);
		NearShopActivity near = Robolectric.buildActivity(NearShopActivity.class, more).setup().get();
		final ListView list = near.findViewById(R.id.listview_near_shop);
		waitFor(() -> rows(list) != null);
		assertEquals(11, rows(list).getCount());

		View shopRow = rows(list).getView(1, null, list);
		assertEquals("数码港", ((TextView) shopRow.findViewById(R.id.text_near_list_item_shop_name)).getText().toString());
		shopRow.findViewById(R.id.relayout_near_shop_name).performClick();
		Intent shop = shadowOf(near).getNextStartedActivity();
		assertEquals(1102L, shop.getLongExtra("shopId", 0));

		NearShopProductActivity products = Robolectric.buildActivity(NearShopProductActivity.class, shop).setup().get();
		assertEquals("数码港", ((TextView) products.findViewById(R.id.text_grid_item_shop_name)).getText().toString());
		final ListView productList = products.findViewById(R.id.listview_near_shop_product);
		waitFor(() -> productList.getAdapter() != null);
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
		assertEquals("30.28,120.16", ((TextView) navi.findViewById(R.id.text_navi_start)).getText().toString());
		assertEquals("30.2781,120.1591", ((TextView) navi.findViewById(R.id.text_navi_end)).getText().toString());
		assertEquals("0.23km", ((TextView) navi.findViewById(R.id.text_navi_distance)).getText().toString());
	}
}
