package com.torsarex.app.waimai.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.AddrManagerActivity;
import com.torsarex.app.ui.activity.WaiMaiCommitOrderActivity;
import com.torsarex.app.ui.activity.WaiMaiOrderPayActivity;
import com.torsarex.app.ui.activity.WaiMaiProductActivity;
import com.torsarex.app.ui.activity.WaiMaiYouHuiActivity;
import com.torsarex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.torsarex.app.waimai.order.WaiMaiShopPageTest.tap;
import static com.torsarex.app.waimai.order.WaiMaiShopPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming an order (WaiMaiCommitOrderActivity): address from the manager, coupon, remark, pay type, submit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WaiMaiConfirmTest extends ServerTestBase {

	@After
	public void logOut() {
		CustomPreferences.setUserInfo(null); // the app keeps its prefs object in a static field
		CustomPreferences.setAddressInSucess("");
	}

	/** Runs the screen the activity started for a result, taps its row and hands its result back. */
	private static void forResult(ActivityController<? extends Activity> controller, Class<? extends Activity> c, final int row) throws Exception {
		Activity from = controller.pause().stop().get();
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(c.getName(), started.intent.getComponent().getClassName());
		final Activity a = Robolectric.buildActivity(c, started.intent).setup().get();
		if (a instanceof AddrManagerActivity) {
			final RecyclerView list = a.findViewById(R.id.recyclerView);
			waitFor(new Callable<Boolean>() {
				public Boolean call() { return list.getChildCount() > row; }
			});
			list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout_for_resu).performClick();
		} else {
			final ListView list = a.findViewById(R.id.listview_waimai_youhuiquan);
			waitFor(new Callable<Boolean>() {
				public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() > row; }
			});
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		assertTrue(a.isFinishing());
		shadowOf(from).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		controller.restart().resume();
	}

	@Test
	public void confirmWithAddressCouponAndRemarkOpensThePayScreen() throws Exception {
		final StubServer.User u = logIn("13800009131");
		WaiMaiOrderRulesTest.address(u);
		WaiMaiProductActivity shop = WaiMaiShopPageTest.open();
		tap(shop, 1, R.id.text_waimai_product_add);
		tap(shop, 1, R.id.text_waimai_product_add);
		shop.findViewById(R.id.layout_waimai_product_commit).performClick();
		ActivityController<WaiMaiCommitOrderActivity> c = Robolectric.buildActivity(WaiMaiCommitOrderActivity.class, shadowOf(shop).getNextStartedActivity()).setup();
		final WaiMaiCommitOrderActivity a = c.get();
		// 2 x 32 + 3 delivery = 67, less the shop's 40-5
		assertEquals("67.00", text(a, R.id.text_waimai_commit_order_all_money));
		assertEquals("62.00", text(a, R.id.text_wwaimai_commit_order_order_real));
		a.findViewById(R.id.layout_waimai_commit_order_commit).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.layout_waimai_commit_order_add_none).performClick();
		forResult(c, AddrManagerActivity.class, 0);
		assertEquals("浙江省杭州市西湖区文三路1号", text(a, R.id.text_waimai_commit_order_add));
		assertEquals("张三", text(a, R.id.text_waimai_commit_order_add_name));

		// 100-20 is more than the order's 62: refused; 30-5 lowers it to 57
		a.findViewById(R.id.relayout_car_youhuiquan).performClick();
		forResult(c, WaiMaiYouHuiActivity.class, 1);
		assertEquals("该订单暂不符合使用条件", ShadowToast.getTextOfLatestToast());
		assertEquals("62.00", text(a, R.id.text_wwaimai_commit_order_order_real));
		a.findViewById(R.id.relayout_car_youhuiquan).performClick();
		forResult(c, WaiMaiYouHuiActivity.class, 0);
		assertEquals("57.00", text(a, R.id.text_wwaimai_commit_order_order_real));

		((EditText) a.findViewById(R.id.edit_commit_order)).setText("不要辣");
		a.findViewById(R.id.layout_waimai_commit_order_commit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.weixin)).isChecked());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnconfim).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return a.isFinishing(); }
		});
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(WaiMaiOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(57.0, pay.getDoubleExtra("paymentPrice", 0), 0);
		assertEquals(0, pay.getIntExtra("payMent", -1));
		WaiMaiOrderPayActivity p = Robolectric.buildActivity(WaiMaiOrderPayActivity.class, pay).setup().get();
		assertEquals(WaiMaiOrderRulesTest.orders(u).get(0).getOrderNo(), text(p, R.id.orderno));
		assertEquals("¥57.00", text(p, R.id.orderprice));
		assertEquals("微信支付", text(p, R.id.paytype));
	}
}
