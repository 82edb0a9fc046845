package com.torsarex.app.waimai.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.waimai.ShopProduct;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.WaiMaiCommitOrderActivity;
import com.torsarex.app.ui.activity.WaiMaiProductActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's page (WaiMaiProductActivity): header, menu and cart, shop info. */
@RunWith(RobolectricTestRunner.class)
public class WaiMaiShopPageTest extends ServerTestBase {

	/** The extras a shop list row sends for shop 1001 (its texts and tags, as the list shows them). */
	static Intent shop1001() {
		Intent i = new Intent(Intent.ACTION_VIEW).setClassName("com.torsarex.app.haoke", WaiMaiProductActivity.class.getName());
		i.putExtra("shopId", 1001L).putExtra("headUrl", server.baseUrl() + "/img/food.png").putExtra("shopName", "川味小馆");
		i.putExtra("qiSongJia", "20.0").putExtra("length", "1.20").putExtra("time", "22").putExtra("peiSongFei", "3.0");
		i.putExtra("youHuiMan1", "40.0").putExtra("youHuiJian1", "5.0").putExtra("youHuiMan2", "80.0").putExtra("youHuiJian2", "12.0");
		return i.putExtra("closeTime", "22:00").putExtra("shopAdd", "杭州市西湖区文三路10号").putExtra("shopPhone", "0571-88000001");
	}

	/** Opens the shop page and waits for its menu. */
	static WaiMaiProductActivity open() throws Exception {
		final WaiMaiProductActivity a = Robolectric.buildActivity(WaiMaiProductActivity.class, shop1001()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return a.findViewById(R.id.layout_waimai_product_normal).getVisibility() == View.VISIBLE; }
		});
		return a;
	}

	/** Taps + or - (id) on the product row of the current category. */
	static void tap(WaiMaiProductActivity a, int row, int id) {
		ListView lv = a.findViewById(R.id.listview_waimai_product_pro);
		lv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 600, 2000);
		lv.getChildAt(row).findViewById(id).performClick();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@After
	public void logOut() {
		CustomPreferences.setUserInfo(null); // the app keeps its prefs object in a static field
	}

	@Test
	public void headerMenuAndShopInfo() throws Exception {
		WaiMaiProductActivity a = open();
		assertEquals("川味小馆", text(a, R.id.text_waimai_product_shopname));
		assertEquals("20.0", text(a, R.id.text_waimai_product_qisong));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_product_list_youhui02).getVisibility());
		ListView types = a.findViewById(R.id.listview_waimai_product_type);
		ListView products = a.findViewById(R.id.listview_waimai_product_pro);
		assertEquals(2, types.getAdapter().getCount());
		assertEquals("招牌", ((com.torsarex.app.model.waimai.ProductType) types.getAdapter().getItem(0)).getType());
		assertEquals(2, products.getAdapter().getCount());
		types.performItemClick(null, 1, 1);
		assertEquals("柠檬茶", ((ShopProduct) products.getAdapter().getItem(0)).getName());

		a.findViewById(R.id.group_waimai_product_pingjia).performClick();
		assertEquals("杭州市西湖区文三路10号", text(a, R.id.text_waimai_pingjia));
		a.findViewById(R.id.text_waimai_shop_phone).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88000001", call.getDataString());
	}

	@Test
	public void buildAnOrderAndCheckOut() throws Exception {
		logOut();
		WaiMaiProductActivity a = open();
		tap(a, 0, R.id.text_waimai_product_add);
		assertEquals("¥18.00", text(a, R.id.text_waimai_product_car_money));
		assertEquals("差2.00元起送", text(a, R.id.text_waimai_product_commit));
		tap(a, 0, R.id.text_waimai_product_add);
		tap(a, 1, R.id.text_waimai_product_add);
		tap(a, 1, R.id.text_waimai_product_reduce);
		assertEquals("¥36.00", text(a, R.id.text_waimai_product_car_money));
		assertEquals("去结算", text(a, R.id.text_waimai_product_commit));

		a.findViewById(R.id.layout_waimai_product_commit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		logIn("13800009103");
		a.findViewById(R.id.layout_waimai_product_commit).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WaiMaiCommitOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1001L, next.getLongExtra("shopId", 0));
		assertEquals(3.0, next.getDoubleExtra("peiSongFei", 0), 0);
		assertEquals(80.0, next.getDoubleExtra("youHuiMan02", 0), 0);
		assertEquals(12.0, next.getDoubleExtra("youHuiJian02", 0), 0);
		Object[] cart = (Object[]) next.getSerializableExtra("productList");
		assertEquals(1, cart.length);
		assertEquals(3001L, ((ShopProduct) cart[0]).getId());
		assertEquals(2, ((ShopProduct) cart[0]).getNumber());
		assertTrue(a.findViewById(R.id.layout_waimai_product_get).getVisibility() == View.GONE);
	}
}
