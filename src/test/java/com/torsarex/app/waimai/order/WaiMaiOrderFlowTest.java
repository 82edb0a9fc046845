/*
 * Robolectric tests of the screens after the cart, run against the test server: confirm, pay,
 * order detail, review, and the rows of the mall order list. Orders are placed through the helpers
 * in WaiMaiOrderRulesTest, and dishes are added through the taps in WaiMaiShopTest. Each test logs
 * in with its own number, so its orders do not mix with those of other tests. forResult stands in
 * for the system by handing a child screen's result back to the confirm screen. The @After hook
 * clears the logged-in user, the address flag and the paid switch, because all three stay set
 * between tests. The tall h2000dp screen gives the lists room to lay out more rows at once.
 */
package com.torsarex.app.waimai.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.model.waimai.OrderOrderModel;
import com.torsarex.app.ui.activity.AddrManagerActivity;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.OrderActivity;
import com.torsarex.app.ui.activity.WaiMaiActivity;
import com.torsarex.app.ui.activity.WaiMaiCommitOrderActivity;
import com.torsarex.app.ui.activity.WaiMaiOrderOrderDetailActivity;
import com.torsarex.app.ui.activity.WaiMaiOrderPayActivity;
import com.torsarex.app.ui.activity.WaiMaiPinJiaActivity;
import com.torsarex.app.ui.activity.WaiMaiProductActivity;
import com.torsarex.app.ui.activity.WaiMaiYouHuiActivity;
import com.torsarex.pay.PayResult;
import com.torsarex.stubserver.StubServer;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static com.torsarex.app.waimai.order.WaiMaiOrderRulesTest.commit;
import static com.torsarex.app.waimai.order.WaiMaiOrderRulesTest.notifyPaid;
import static com.torsarex.app.waimai.order.WaiMaiOrderRulesTest.orders;
import static com.torsarex.app.waimai.order.WaiMaiShopTest.tap;
import static com.torsarex.app.waimai.order.WaiMaiShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After the cart: confirm, pay, the order's detail and review; and the (mall) order list row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WaiMaiOrderFlowTest extends ServerTestBase {
	@After
	public void logOut() {
		CustomPreferences.setUserInfo(null); // the app keeps its prefs object in a static field
		// Clears the address flag and the paid switch, so that the next test starts with neither
		// an address picked nor a payment treated as made.
		CustomPreferences.setAddressInSucess("");
		PayResult.setPaid(false);
	}

	/** Runs the screen the activity started for a result, taps its row and hands its result back. */
	/** The shop's menu: two of the first dish, then the confirm screen. */
	private static ActivityController<WaiMaiCommitOrderActivity> confirmTwoOfTheFirstDish() throws Exception {
		// Row 1 of the shop menu is tapped twice to add two of that dish. The commit click starts
		// the confirm screen, which is built here from the intent recorded on the shop activity.
		WaiMaiProductActivity shop = WaiMaiShopTest.open();
		tap(shop, 1, R.id.text_waimai_product_add);
		tap(shop, 1, R.id.text_waimai_product_add);
		shop.findViewById(R.id.layout_waimai_product_commit).performClick();
		return Robolectric.buildActivity(WaiMaiCommitOrderActivity.class, shadowOf(shop).getNextStartedActivity()).setup();
	}

	private static void forResult(ActivityController<? extends Activity> controller, Class<? extends Activity> c, final int row) throws Exception {
		// Pausing and stopping the caller mirrors what happens when a child screen covers it,
		// before that child is run.
		Activity from = controller.pause().stop().get();
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(c.getName(), started.intent.getComponent().getClassName());
		// Building and starting the child loads its list from the server, which is why the code
		// waits below until the requested row exists.
		final Activity a = Robolectric.buildActivity(c, started.intent).setup().get();
		if (a instanceof AddrManagerActivity) {
			final RecyclerView list = a.findViewById(R.id.recyclerView);
			waitFor(() -> list.getChildCount() > row);
			// On the address screen, choosing an address means tapping a row's layout_for_resu. On
			// the coupon screen it is an item click on the ListView.
			list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout_for_resu).performClick();
		} else {
			final ListView list = a.findViewById(R.id.listview_waimai_youhuiquan);
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		// The tap must finish the child. Its result code and data are then delivered to the
		// caller, and the caller is restarted and resumed as it would be when it comes back into
		// view.
		assertTrue(a.isFinishing());
		shadowOf(from).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		controller.restart().resume();
	}

	@Test
	public void confirmWithAddressCouponAndRemarkOpensThePayScreen() throws Exception {
		final StubServer.User u = logIn("13800009131");
		WaiMaiOrderRulesTest.address(u);
		ActivityController<WaiMaiCommitOrderActivity> c = confirmTwoOfTheFirstDish();
		final WaiMaiCommitOrderActivity a = c.get();
		// 2 x 32 + 3 delivery = 67, less the shop's 40-5
		assertEquals("67.00", text(a, R.id.text_waimai_commit_order_all_money));
		// 62 is the 67 total less the shop's 5 off for reaching 40.
		assertEquals("62.00", text(a, R.id.text_wwaimai_commit_order_order_real));
		a.findViewById(R.id.layout_waimai_commit_order_commit).performClick();
		// The toast is checked without waiting, so the missing address is caught before any
		// request is made.
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.layout_waimai_commit_order_add_none).performClick();
		// Row 0 is the one address that WaiMaiOrderRulesTest.address added for this user.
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
		// The pay dialog takes a method (the WeChat option) and a confirm. The order is then sent,
		// and the screen finishes once the server has answered.
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnconfim).performClick();
		waitFor(() -> a.isFinishing());
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(WaiMaiOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen receives the coupon-lowered 57 and payment method 0, which is the one it
		// shows as WeChat Pay.
		assertEquals(57.0, pay.getDoubleExtra("paymentPrice", 0), 0);
		assertEquals(0, pay.getIntExtra("payMent", -1));
		WaiMaiOrderPayActivity p = Robolectric.buildActivity(WaiMaiOrderPayActivity.class, pay).setup().get();
		// The newest order comes first in the user's list, so index 0 is the order that was just
		// placed.
		assertEquals(WaiMaiOrderRulesTest.orders(u).get(0).getOrderNo(), text(p, R.id.orderno));
		assertEquals("¥57.00", text(p, R.id.orderprice));
		assertEquals("微信支付", text(p, R.id.paytype));
	}

	@Test
	public void confirmWorksWhereTheDecimalSeparatorIsAComma() throws Exception {
		Locale was = Locale.getDefault();
		// In the German locale numbers use a comma as the decimal separator. The amount that is
		// sent must still come out as 57.
		Locale.setDefault(Locale.GERMANY);
		try {
			WaiMaiOrderRulesTest.address(logIn("13800009132"));
			ActivityController<WaiMaiCommitOrderActivity> c = confirmTwoOfTheFirstDish();
			final WaiMaiCommitOrderActivity a = c.get();
			a.findViewById(R.id.layout_waimai_commit_order_add_none).performClick();
			forResult(c, AddrManagerActivity.class, 0);
			a.findViewById(R.id.relayout_car_youhuiquan).performClick();
			forResult(c, WaiMaiYouHuiActivity.class, 0); // 30-5
			a.findViewById(R.id.layout_waimai_commit_order_commit).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btnconfim).performClick();
			waitFor(() -> a.isFinishing());
			assertEquals(57.0, shadowOf(a).getNextStartedActivity().getDoubleExtra("paymentPrice", 0), 0);
		} finally {
			// Restored in finally, because the default locale applies to the whole JVM.
			Locale.setDefault(was);
		}
	}

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	@Test
	public void payAnswersUnpaidUntilTheTestPays() throws Exception {
		final StubServer.User u = logIn("13800009111");
		// One product at 18, twice, plus 3 delivery comes to 39. That is under the shop's 40
		// threshold, so no discount applies.
		PropertyModel order = (PropertyModel) commit(u, 1001, 0, 3001, 2);
		Intent i = intent(WaiMaiOrderPayActivity.class).putExtra("shopName", "玖客商品订单").putExtra("orderdetail", "川味小馆招牌套餐")
				.putExtra("orderNo", order.getOrderNo()).putExtra("paymentPrice", order.getPaymentPrice()).putExtra("payMent", 0);
		final WaiMaiOrderPayActivity a = Robolectric.buildActivity(WaiMaiOrderPayActivity.class, i).setup().get();
		assertEquals(order.getOrderNo(), text(a, R.id.orderno));
		assertEquals("¥39.00", text(a, R.id.orderprice));
		a.findViewById(R.id.pay).performClick();
		// With the paid switch off, the pay attempt fails: the screen reports the failure, and the
		// server keeps the order at status 0.
		waitFor(() -> text(a, R.id.status).equals("支付失败"));
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders(u).get(0).getOrderStatus());

		// Once the switch is on, paying finishes the screen, sends the user to the takeaway home,
		// and the server moves the order to status 5, the same status a payment notify gives.
		PayResult.setPaid(true);
		a.findViewById(R.id.pay).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(WaiMaiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(5, orders(u).get(0).getOrderStatus());
	}

	@Test
	public void detailShowsProductsAndStatusTreeAndRefreshes() throws Exception {
		StubServer.User u = logIn("13800009112");
		String orderNo = ((PropertyModel) commit(u, 1001, 0, 3001, 2, 3003, 1)).getOrderNo();
		final WaiMaiOrderOrderDetailActivity a = Robolectric.buildActivity(WaiMaiOrderOrderDetailActivity.class,
				intent(WaiMaiOrderOrderDetailActivity.class).putExtra("orderNo", orderNo)).setup().get();
		// Kept as a Callable so the same wait can be reused after the refresh below.
		Callable<Boolean> shown = () -> a.findViewById(R.id.layout_waimai_order_order_normal).getVisibility() == View.VISIBLE;
		waitFor(shown);
		assertEquals("川味小馆", text(a, R.id.text_order_order_shopname));
		assertEquals("张三 13800000000 浙江省杭州市西湖区文三路1号", text(a, R.id.text_order_order_address));
		assertEquals("无", text(a, R.id.text_order_order_qishouphone));
		// Granted first so the click can start the dial straight away. The dialled number must be
		// whatever the rider-phone field shows, even when that field holds a placeholder.
		shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
		a.findViewById(R.id.layout_qishou_phone).performClick(); // dials the rider phone shown
		assertEquals("tel:" + text(a, R.id.text_order_order_qishouphone), shadowOf(a).getNextStartedActivity().getDataString());
		ListView lines = a.findViewById(R.id.listview_order_order_list);
		assertEquals(2, lines.getAdapter().getCount());
		// Item 1 is the second line of the order, product 3003.
		assertEquals("柠檬茶", ((OrderOrderModel) lines.getAdapter().getItem(1)).getName());
		assertEquals("订单已提交，等待支付", text(a, R.id.text_user_status));
		assertEquals("暂无商家状态信息", text(a, R.id.text_shoper_status));
		// While the order is unpaid, the shop's status is shown in the grey colour.
		assertEquals(Color.parseColor("#dddcdc"), ((TextView) a.findViewById(R.id.text_shoper_status)).getCurrentTextColor());

		// After the notify, the refresh button reloads the detail. The shop's status then moves on
		// and turns blue.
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
		// The toast is checked without waiting, so text made only of spaces is refused on the
		// device, before any request.
		assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_pingjia_content)).setText("送得快，很好吃");
		a.findViewById(R.id.layout_pingjia_commit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(WaiMaiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// A successful review finishes the screen, opens the takeaway home, and sets the order's
		// comment status to 1.
		assertEquals(1, orders(u).get(0).getCommentStatus());
	}

	@Test
	public void aRefusedReviewSaysWhyAndAStaleSessionAsksToLogIn() throws Exception {
		StubServer.User u = logIn("13800009114");
		String orderNo = ((PropertyModel) commit(u, 1001, 0, 3001, 2)).getOrderNo();
		final WaiMaiPinJiaActivity a = Robolectric.buildActivity(WaiMaiPinJiaActivity.class,
				intent(WaiMaiPinJiaActivity.class).putExtra("orderNo", orderNo)).setup().get();
		((EditText) a.findViewById(R.id.edit_pingjia_content)).setText("好吃");
		a.findViewById(R.id.layout_pingjia_commit).performClick();
		// The server refuses to review an unpaid order, and its message is shown as a toast.
		waitFor(() -> "订单未支付，不能评价".equals(ShadowToast.getTextOfLatestToast()));
		// Giving the user a new token on the server makes the one the app holds stale, so the next
		// request fails as a token failure.
		server.issueToken(u);
		a.findViewById(R.id.layout_pingjia_commit).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// That failure opens the login screen, and the typed review stays in the box.
		assertEquals("好吃", text(a, R.id.edit_pingjia_content));
	}

	/** A request's result, posted with the user's token as the app does. */
	private static JsonObject post(StubServer.User u, String path, String method, String params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The body is built by concatenation, and params is inserted as raw JSON, so callers
			// must pass valid JSON text.
			out.write(("{\"method\":\"" + method + "\",\"token\":\"" + u.token + "\",\"userid\":\"" + u.id + "\",\"params\":" + params + "}")
					.getBytes(StandardCharsets.UTF_8));
		}
		// The \A delimiter makes the Scanner read the whole reply as a single token.
		JsonObject reply = JsonParser.parseString(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
		// Any status code other than 200 fails the test, with the full reply as the message.
		assertEquals(reply.toString(), 200, reply.getAsJsonObject("status").get("code").getAsInt());
		return reply.getAsJsonObject("result");
	}

	@Test
	public void aRowListsAllProductsOfItsOrder() throws Exception {
		StubServer.User u = logIn("13800009141");
		post(u, "/shoppingCart!request.action", "addToShoppingCart", "{\"productId\":2006,\"number\":1,\"productPropertyIds\":\"[]\"}");
		post(u, "/shoppingCart!request.action", "addToShoppingCart", "{\"productId\":2007,\"number\":1,\"productPropertyIds\":\"[]\"}");
		// The cart ids of both products are read back, so the order can be saved from exactly
		// those two lines.
		JsonArray cart = post(u, "/shoppingCart!request.action", "getShoppingCartList", "{}").getAsJsonArray("shoppingCartList");
		String ids = "[" + cart.get(0).getAsJsonObject().get("shoppingCartId").getAsString() + ", "
				+ cart.get(1).getAsJsonObject().get("shoppingCartId").getAsString() + "]";
		post(u, "/userOrder!request.action", "saveAppOrder", "{\"shoppingCartList\":\"" + ids + "\",\"paymentType\":2,\"paymentPrice\":113,\"userAddressId\":\""
				+ WaiMaiOrderRulesTest.address(u) + "\"}");

		// The mall order list: each fragment's ORDER_STATUS argument picks its tab, and -1 is the
		// one searched here. The wait repeats until one of that tab's rows contains an inner
		// ListView of products.
		final OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
		final ListView[] products = new ListView[1];
		waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (f.getArguments().getInt("ORDER_STATUS") == -1 && f.getView() != null) {
					RecyclerView list = f.getView().findViewById(R.id.recyclerView);
					for (int i = 0; i < list.getChildCount(); i++)
						if (list.getChildAt(i).findViewById(R.id.listView) != null) products[0] = list.getChildAt(i).findViewById(R.id.listView);
				}
			return products[0] != null;
		});
		assertEquals(2, products[0].getAdapter().getCount());
		assertEquals(2, products[0].getChildCount());
		// Both products are laid out, and the last one's bottom meets the inner list's height.
		// This shows the inner list is sized to hold all of its rows.
		assertEquals(products[0].getHeight(), products[0].getChildAt(1).getBottom());
	}
}
