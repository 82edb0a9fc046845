package com.torsarex.app.waimai.order;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.model.waimai.OrderOrderModel;
import com.torsarex.app.ui.activity.WaiMaiActivity;
import com.torsarex.app.ui.activity.WaiMaiOrderOrderDetailActivity;
import com.torsarex.app.ui.activity.WaiMaiOrderPayActivity;
import com.torsarex.app.ui.activity.WaiMaiPinJiaActivity;
import com.torsarex.pay.PayResult;
import com.torsarex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.torsarex.app.waimai.order.WaiMaiOrderRulesTest.commit;
import static com.torsarex.app.waimai.order.WaiMaiOrderRulesTest.notifyPaid;
import static com.torsarex.app.waimai.order.WaiMaiOrderRulesTest.orders;
import static com.torsarex.app.waimai.order.WaiMaiShopPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After an order is placed: pay, its detail, its review. */
@RunWith(RobolectricTestRunner.class)
public class WaiMaiOrderScreensTest extends ServerTestBase {

	@After
	public void unpaid() {
		PayResult.setPaid(false);
		CustomPreferences.setUserInfo(null); // the app keeps its prefs object in a static field

	}

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	@Test
	public void payAnswersUnpaidUntilTheTestPays() throws Exception {
		final StubServer.User u = logIn("13800009111");
		PropertyModel order = (PropertyModel) commit(u, 1001, 0, 3001, 2);
		Intent i = intent(WaiMaiOrderPayActivity.class).putExtra("shopName", "玖客商品订单").putExtra("orderdetail", "川味小馆招牌套餐")
				.putExtra("orderNo", order.getOrderNo()).putExtra("paymentPrice", order.getPaymentPrice()).putExtra("payMent", 0);
		final WaiMaiOrderPayActivity a = Robolectric.buildActivity(WaiMaiOrderPayActivity.class, i).setup().get();
		assertEquals(order.getOrderNo(), text(a, R.id.orderno));
		assertEquals("¥39.00", text(a, R.id.orderprice));
		a.findViewById(R.id.pay).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return text(a, R.id.status).equals("支付失败"); }
		});
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders(u).get(0).getOrderStatus());

		PayResult.setPaid(true);
		a.findViewById(R.id.pay).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return a.isFinishing(); }
		});
		assertEquals(WaiMaiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(5, orders(u).get(0).getOrderStatus());
	}

	@Test
	public void detailShowsProductsAndStatusTreeAndRefreshes() throws Exception {
		StubServer.User u = logIn("13800009112");
		String orderNo = ((PropertyModel) commit(u, 1001, 0, 3001, 2, 3003, 1)).getOrderNo();
		final WaiMaiOrderOrderDetailActivity a = Robolectric.buildActivity(WaiMaiOrderOrderDetailActivity.class,
				intent(WaiMaiOrderOrderDetailActivity.class).putExtra("orderNo", orderNo)).setup().get();
		Callable<Boolean> shown = new Callable<Boolean>() {
			public Boolean call() { return a.findViewById(R.id.layout_waimai_order_order_normal).getVisibility() == View.VISIBLE; }
		};
		waitFor(shown);
		assertEquals("川味小馆", text(a, R.id.text_order_order_shopname));
		assertEquals("张三 13800000000 浙江省杭州市西湖区文三路1号", text(a, R.id.text_order_order_address));
		assertEquals("无", text(a, R.id.text_order_order_qishouphone));
		ListView lines = a.findViewById(R.id.listview_order_order_list);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("柠檬茶", ((OrderOrderModel) lines.getAdapter().getItem(1)).getName());
		assertEquals("订单已提交，等待支付", text(a, R.id.text_user_status));
		assertEquals("暂无商家状态信息", text(a, R.id.text_shoper_status));
		assertEquals(Color.parseColor("#dddcdc"), ((TextView) a.findViewById(R.id.text_shoper_status)).getCurrentTextColor());

		notifyPaid(orderNo);
		a.findViewById(R.id.layout_order_detail_refash).performClick();
		waitFor(shown);
		assertEquals("已支付", text(a, R.id.text_user_status));
		assertEquals("等待商家接单", text(a, R.id.text_shoper_status));
		assertEquals(Color.parseColor("#208bec"), ((TextView) a.findViewById(R.id.text_shoper_status)).getCurrentTextColor());
	}

	@Test
	public void reviewRefusesEmptyTextAndStoresOne() throws Exception {
		StubServer.User u = logIn("13800009113");
		String orderNo = ((PropertyModel) commit(u, 1001, 0, 3001, 2)).getOrderNo();
		notifyPaid(orderNo);
		final WaiMaiPinJiaActivity a = Robolectric.buildActivity(WaiMaiPinJiaActivity.class,
				intent(WaiMaiPinJiaActivity.class).putExtra("shopName", "川味小馆").putExtra("orderNo", orderNo)).setup().get();
		assertEquals("川味小馆", text(a, R.id.text_pingjia_shopname));
		((EditText) a.findViewById(R.id.edit_pingjia_content)).setText("  ");
		a.findViewById(R.id.layout_pingjia_commit).performClick();
		assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_pingjia_content)).setText("送得快，很好吃");
		a.findViewById(R.id.layout_pingjia_commit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return a.isFinishing(); }
		});
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(WaiMaiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, orders(u).get(0).getCommentStatus());
		assertTrue(orders(u).size() == 1);
	}
}
