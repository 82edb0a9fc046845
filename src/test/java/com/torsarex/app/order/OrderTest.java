/*
 * Drives the order screens under Robolectric against the stub server: a cart or a single product
 * is handed to OrderCommitActivity, a pay type and an address are picked, and the commit leads on
 * to OrderActivity or OrderPayActivity. After each screen action the tests read the server's state
 * back through the base class's helpers (cart, orders, first) to check what was stored.
 * PayResult's paid flag decides whether a payment succeeds; tests set it where they need success,
 * and the @After method clears it so every test starts with payments failing. The static helpers
 * place orders straight through the server and collect the rows a list tab shows.
 */
package com.torsarex.app.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.model.OrderCommitModel;
import com.torsarex.app.model.OrderModel;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.model.ShopCartModel;
import com.torsarex.app.ui.activity.HuanXinLoginActivity;
import com.torsarex.app.ui.activity.OrderActivity;
import com.torsarex.app.ui.activity.OrderCommitActivity;
import com.torsarex.app.ui.activity.OrderDetailActivity;
import com.torsarex.app.ui.activity.OrderPayActivity;
import com.torsarex.app.ui.activity.SelectAddrActivity;
import com.torsarex.pay.PayResult;
import com.torsarex.stubserver.StubServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order confirm and pay (jobs 3, 4), my orders and their actions (5, 6), customer service (9). */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ShopTestBase {

	/**
	 * Runs after every test so a paid flag set by one test never makes the next test's payment
	 * succeed.
	 */
	@After
	public void unpaid() {
		PayResult.setPaid(false);
	}

	/**
	 * A bare activity used only as the caller of actionStart, so the intent it starts can be
	 * picked up by open.
	 */
	private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Builds OrderCommitActivity from the intent the last actionStart call left on from; it must
	 * follow that call, since otherwise there is no started intent to take.
	 */
	private OrderCommitActivity open() {
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(OrderCommitActivity.class, i).setup().get();
	}

	@Test
	public void fromTheCartPayTypeAndAddressAreAskedThenCashOnDeliveryGoesToMyOrders() throws Exception {
		StubServer.User u = logIn("13900000041");
		// Two pieces of 2001 at 59.00 make 118, and one piece of 2003 at 129 makes the 247.00
		// shown below.
		addToCart(u, 2001, 2, "[502, 511]");
		addToCart(u, 2003, 1, "[512]");
		List<ShopCartModel> rows = new Gson().fromJson(cart(u), new TypeToken<List<ShopCartModel>>() {}.getType());
		OrderCommitActivity.actionStart(from, rows);
		final OrderCommitActivity a = open();
		assertEquals("247.00元", text(a, R.id.textPrice));
		a.findViewById(R.id.textCommit).performClick();
		// Committing with no pay type is refused with a toast before any address is checked, which
		// is the same refusal the server gives for pay type -1.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.select_pay).performClick();
		dialogClick(R.id.btnconfim);
		assertEquals("货到付款", text(a, R.id.textPayment));
		// Runs the work still queued on the main looper after the dialog closes, before the second
		// commit click.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		a.findViewById(R.id.textCommit).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.select_addr).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectAddrActivity.class.getName(), pick.getComponent().getClassName());
		// Creates the user's address on the server; the first row of the address list is then sent
		// back as the picker's result, standing in for SelectAddrActivity.
		address(u);
		AddrModel addr = new Gson().fromJson(ok(u, "/userAddress!request.action", "appPageList", params("currentPage", 1))
				.getAsJsonArray("UserAddressList").get(0), AddrModel.class);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", addr));
		assertEquals("浙江省杭州市西湖区文三路1号", text(a, R.id.addr_detail_text));
		a.findViewById(R.id.textCommit).performClick();
		// The order is saved over the network, so the test waits until the next activity is
		// started before checking it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(OrderActivity.class.getName(), next(a));
		assertEquals(1, orders(u, 1).size());
		assertEquals(247, first(u, 1).get("paymentPrice").getAsDouble(), 0);
		// Ordering from the cart removes the ordered rows, so the cart is left empty.
		assertEquals(0, cart(u).size());
	}

	@Test
	public void buyNowPaysOnlineAndTheOrderShipsOnlyOncePaid() throws Exception {
		StubServer.User u = logIn("13900000042");
		// The address made here is filled in by the screen on its own, which the wait for its name
		// below checks.
		address(u);
		ProductModel p = new Gson().fromJson(ok(u, "/product!request.action", "getProductDetail", params("productId", "2009")), ProductModel.class);
		OrderCommitActivity.actionStart(from, p, 2, Arrays.asList("XL"), Arrays.asList("503"));
		final OrderCommitActivity a = open();
		waitFor(() -> text(a, R.id.addr_name_text).equals("张三")); // the default address
		// Two pieces at 239 each give 478.00.
		assertEquals("478.00元", text(a, R.id.textPrice));
		a.findViewById(R.id.select_pay).performClick();
		dialogClick(R.id.zhifubao);
		dialogClick(R.id.btnconfim);
		a.findViewById(R.id.textCommit).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent payIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), payIntent.getComponent().getClassName());
		assertEquals("[\"XL\"]", first(u, 0).getAsJsonArray("productList").get(0).getAsJsonObject().get("propertyValues").toString());

		final OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent).setup().get();
		// With PayResult unpaid the pay screen fails at once and the order stays in filter 0.
		waitFor(() -> text(pay, R.id.status).equals("支付失败"));
		assertEquals(1, orders(u, 0).size());
		PayResult.setPaid(true);
		pay.findViewById(R.id.pay).performClick();
		waitFor(() -> text(pay, R.id.status).equals("支付成功"));
		// After a successful payment the order leaves filter 0 and shows up in filter 1 with
		// status 1.
		assertEquals(0, orders(u, 0).size());
		assertEquals(1, first(u, 1).get("status").getAsInt());
	}

	@Test
	public void weChatIsAskedForTheOrderPriceToTheCent() throws Exception {
		StubServer.User u = logIn("13900000043");
		// Raises product 2005 to 19.99 in the server's live data, so the price sent to the pay
		// screen carries cents.
		for (com.google.gson.JsonElement p : server.seed().getAsJsonArray("products"))
			if (p.getAsJsonObject().get("id").getAsInt() == 2005) p.getAsJsonObject().addProperty("price", 19.99);
		String no = find(u, -1, placed(u, 2005, OrderPayActivity.PAYMENT_WEIXIN, 19.99)).get("orderNo").getAsString();
		PayResult.setPaid(true);
		final OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, new Intent().putExtra(OrderPayActivity.EXTRA_ORDER_PAYMENT,
				OrderPayActivity.PAYMENT_WEIXIN).putExtra(OrderPayActivity.EXTRA_ORDER_NO, no).putExtra(OrderPayActivity.EXTRA_ORDER_PRICE, 19.99)).setup().get();
		waitFor(() -> text(pay, R.id.status).equals("支付成功"));
		assertEquals(1, first(u, -1).get("status").getAsInt()); // the provider told the server of 19.99 paid
	}

	/** Orders product's pieces by cart with the pay type; its id. */
	static String placed(StubServer.User u, int productId, int paymentType, double price) throws Exception {
		// Adds one piece with no properties; the cart is expected to be empty beforehand, since
		// the new row is taken as row 0 and ordering clears the cart again.
		addToCart(u, productId, 1, "[]");
		order(u, "[" + cart(u).get(0).getAsJsonObject().get("shoppingCartId").getAsString() + "]", paymentType, price);
		// The id is read from the first order of the unfiltered list, which callers take to be the
		// order just placed.
		return first(u, -1).get("id").getAsString();
	}

	/**
	 * Returns null when no order in the filter has the id, which the tests use to see that an
	 * order was deleted.
	 */
	static JsonObject find(StubServer.User u, int filter, String id) throws Exception {
		for (com.google.gson.JsonElement o : orders(u, filter))
			if (o.getAsJsonObject().get("id").getAsString().equals(id)) return o.getAsJsonObject();
		return null;
	}

	/** The order rows shown by the tab's list (status -1, 0, 1, 2). */
	static List<View> rows(OrderActivity a, int status) {
		List<View> rows = new ArrayList<>();
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.getArguments().getInt("ORDER_STATUS") == status && f.getView() != null) {
				RecyclerView list = f.getView().findViewById(R.id.recyclerView);
				// Only children of the RecyclerView that are laid out are looked at, and any child
				// without a textOrderNumber view is skipped.
				for (int i = 0; i < list.getChildCount(); i++)
					if (list.getChildAt(i).findViewById(R.id.textOrderNumber) != null) rows.add(list.getChildAt(i));
			}
		return rows;
	}

	@Test
	public void fourTabsListTheirOrdersAndActOnThem() throws Exception {
		final StubServer.User u = logIn("13900000031");
		// done is paid on delivery at 68 and then taken to status 4 by action 1; unpaid uses pay
		// type 0 at 45 and stays in filter 0.
		final String done = placed(u, 2007, 2, 68), unpaid = placed(u, 2006, 0, 45);
		ok(u, "/userOrder!request.action", "updateOrderStatus", params("orderId", done, "status", 1));
		final OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
		waitFor(() -> rows(a, -1).size() == 2);
		// Row 0 of the all tab is the unpaid order, the one placed second, as its status text and
		// the detail intent below show.
		View row = rows(a, -1).get(0);
		assertEquals("等待买家付款", text(row, R.id.textStatus));
		assertEquals(1, ((ListView) row.findViewById(R.id.listView)).getAdapter().getCount());
		a.findViewById(R.id.tab2).performClick();
		waitFor(() -> rows(a, 0).size() == 1);
		a.findViewById(R.id.tab4).performClick();
		waitFor(() -> rows(a, 2).size() == 1);
		a.findViewById(R.id.tab3).performClick();
		// The third tab's filter 1 is empty because done has already moved on to filter 2; waiting
		// for four fragments makes sure that tab's list has been created.
		waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 4 && rows(a, 1).isEmpty());

		row.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(unpaid, ((OrderModel) detail.getSerializableExtra("data")).getId());

		row.findViewById(R.id.textPay).performClick(); // WeChat, as chosen at the order
		dialogClick(R.id.btnconfim);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(OrderPayActivity.class.getName(), next(a));

		row.findViewById(R.id.textCancel).performClick();
		dialogClick(R.id.sweet_confirm);
		// Cancelling sets the order's status to 3 and takes it off the unpaid tab.
		waitFor(() -> find(u, -1, unpaid).get("status").getAsInt() == 3 && rows(a, 0).isEmpty());

		View doneRow = rows(a, 2).get(0);
		doneRow.findViewById(R.id.textRePay).performClick();
		Intent again = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderCommitActivity.class.getName(), again.getComponent().getClassName());
		OrderCommitModel line = ((List<OrderCommitModel>) again.getSerializableExtra("data")).get(0);
		// Buying again passes the done order's own cart row and its 68 on to a new
		// OrderCommitActivity.
		assertEquals(find(u, -1, done).getAsJsonArray("productList").get(0).getAsJsonObject().get("shoppingCartId").getAsString(),
				line.shopCartModel.getShoppingCartId());
		assertEquals(68, line.price, 0);
		doneRow.findViewById(R.id.textDelete).performClick();
		dialogClick(R.id.sweet_confirm);
		// Deleting removes the order from the server, from the done tab and from the all tab,
		// which leaves only the cancelled order.
		waitFor(() -> find(u, -1, done) == null && rows(a, 2).isEmpty() && rows(a, -1).size() == 1);
	}

	@Test
	public void theDetailConfirmsReceiptOfAPaidOrderAndOpensCustomerService() throws Exception {
		StubServer.User u = logIn("13900000032");
		String id = placed(u, 2008, 1, 99);
		// A notify for the order's number, sent without a user, marks the order paid, so the
		// detail opens on the waiting-for-shipping text, trailing space included.
		ok(null, "/pay!request.action", "notify", params("orderNo", find(u, -1, id).get("orderNo").getAsString()));
		final OrderActivity list = Robolectric.buildActivity(OrderActivity.class).setup().get();
		waitFor(() -> rows(list, -1).size() == 1);
		OrderModel model = new Gson().fromJson(find(u, -1, id), OrderModel.class);
		final OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("data", model)).setup().get();
		final TextView status = d.findViewById(R.id.textOrderStatus);
		assertEquals("等待卖家发货 ", status.getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.textAddrDetail)).getText().length() > 0);
		d.findViewById(R.id.textShouhuo).performClick();
		waitFor(() -> "已完成".equals(status.getText().toString()));
		// Confirming receipt stores status 4, and the already open list reloads to show the line
		// with its comment button visible.
		assertEquals(4, find(u, -1, id).get("status").getAsInt());
		waitFor(() -> "已完成".equals(text(rows(list, -1).get(0), R.id.textStatus))); // the list reloaded
		ListView lines = rows(list, -1).get(0).findViewById(R.id.listView);
		assertEquals(View.VISIBLE, lines.getAdapter().getView(0, null, lines).findViewById(R.id.textComment).getVisibility());
		d.findViewById(R.id.imgKefu).performClick();
		assertEquals(HuanXinLoginActivity.class.getName(), next(d));
	}
}
