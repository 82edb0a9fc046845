/*
 * Checks the server's pricing and refusal rules for takeaway orders by calling the app's own
 * RequestApi methods. Got turns each asynchronous callback into a plain return value, using its
 * static last field to hand the callback to the call. commitTo builds the order model from
 * (productId, count) pairs. address adds one address per user token through the app and remembers
 * its id. orders, review and notifyPaid read and change what the server holds. WaiMaiOrderFlowTest
 * reuses these static helpers to place and inspect orders.
 */
package com.torsarex.app.waimai.order;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.model.ListAddrModel;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.model.waimai.WaiMaiCommitOrderModel;
import com.torsarex.app.model.waimai.WaiMaiCommitOrderProductModel;
import com.torsarex.app.model.waimai.WaiMaiOrderListModel;
import com.torsarex.app.model.waimai.WaiMaiOrderModel;
import com.torsarex.app.net.HttpComponent;
import com.torsarex.app.net.HttpResponseHandler;
import com.torsarex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The server's rules for placing a takeaway order (shop 1001: minimum 20, delivery 3, 40-5 / 80-12). */
@RunWith(RobolectricTestRunner.class)
public class WaiMaiOrderRulesTest extends ServerTestBase {

	/** Places an order of (productId, number) pairs; returns the server's answer or, refused, its message. */
	static Object commit(StubServer.User u, long shopId, long couponId, long... lines) throws Exception {
		// commit first makes sure the user has an address, adding one on first use.
		return commitTo(address(u), u, shopId, couponId, lines);
	}

	static Object commitTo(long addressId, StubServer.User u, long shopId, long couponId, long... lines) throws Exception {
		WaiMaiCommitOrderModel m = new WaiMaiCommitOrderModel();
		m.setUserId(u.id);
		m.setShopId(shopId);
		m.setCouponId(couponId);
		// Payment type 0 and a price of 1 are always sent. The server works out the price from the
		// lines: placing 3001 ×2 with coupon 4001 answers 34.0, not 1.
		m.setPaymentType(0);
		m.setPaymentPrice(1);
		m.setUserAddressId(addressId);
		m.setRemark("");
		ArrayList<WaiMaiCommitOrderProductModel> orders = new ArrayList<WaiMaiCommitOrderProductModel>();
		// Lines are read in pairs, so an odd number of values fails at lines[i + 1]. No lines at
		// all sends an empty order, which the server refuses.
		for (int i = 0; i < lines.length; i += 2) {
			WaiMaiCommitOrderProductModel p = new WaiMaiCommitOrderProductModel();
			p.setProId(lines[i]);
			p.setCount((int) lines[i + 1]);
			orders.add(p);
		}
		m.setOrders(orders);
		// Got.last is read only when the runnable runs, and that happens after of has set it to
		// this Got, so the callback reaches the right instance.
		return new Got<PropertyModel>().of(() -> RequestApi.waiMaiOrderCommit(m, Got.last));
	}

	/** What the app's callback got: the model (or "") on success, else the message. */
	static class Got<T> implements RequestApi.ResponseMoldel<T> {
		/**
		 * last is static and shared, so two calls through Got must never be in flight at the same
		 * time.
		 */
		static Got last;
		Object out;
		/**
		 * A null model is stored as "", so the wait on a non-null result still ends.
		 */
		public void onSuccess(T d) { out = d == null ? "" : d; }
		public void onFailure(int code, String msg) { out = msg; }
		public void onTokenFail() { out = "tokenFail"; }

		Object of(Runnable call) throws Exception {
			last = this;
			call.run();
			// Blocks until one of the three callbacks has filled in the result.
			waitFor(() -> out != null);
			return out;
		}
	}

	/** The user's address (added on first use through the app's call): its id. */
	static long address(StubServer.User u) throws Exception {
		// Keyed by the user's token, so each logged-in user adds exactly one address. The first
		// entry on page 1 of the list is therefore that address.
		if (!addresses.containsKey(u.token)) {
			new Got<Object>().of(() -> RequestApi.addAddr("330106", "张三", "13800000000", "文三路1号", "1", Got.last));
			ListAddrModel l = (ListAddrModel) new Got<ListAddrModel>().of(() -> RequestApi.getAddrList(1, 20, Got.last));
			addresses.put(u.token, Long.valueOf(l.getUserAddressList().get(0).getId()));
		}
		return addresses.get(u.token);
	}

	private static final java.util.Map<String, Long> addresses = new java.util.HashMap<String, Long>();

	/** The order's price, or the refusal's message. */
	private static String place(StubServer.User u, long shopId, long couponId, long... lines) throws Exception {
		Object o = commit(u, shopId, couponId, lines);
		// A success is shown as the double's string, for example "34.0". A refusal is the server's
		// message.
		return o instanceof PropertyModel ? String.valueOf(((PropertyModel) o).getPaymentPrice()) : (String) o;
	}

	/** The payment provider's notify, as the pay stand-in sends it. */
	static void notifyPaid(String orderNo) throws Exception {
		// The one-element array lets the handler store its result. Either the body or the
		// failure's status code ends the wait, and neither is checked afterwards.
		final Object[] out = new Object[1];
		HttpComponent.post("http://203.0.113.10/pay!request.action", "{\"method\":\"notify\",\"params\":{\"orderNo\":\"" + orderNo + "\"}}",
				new HttpResponseHandler() {
					public void onSuccess(String response) { out[0] = response; }
					public void onFailure(int statusCode) { out[0] = statusCode; }
				});
		waitFor(() -> out[0] != null);
	}

	/** The user's orders as the my-orders tab gets them. */
	static ArrayList<WaiMaiOrderModel> orders(StubServer.User u) throws Exception {
		// Status -1 asks for orders of every status, page 1, 20 per page. The newest order comes
		// first.
		return ((WaiMaiOrderListModel) new Got<WaiMaiOrderListModel>().of(() -> RequestApi.getWaiMaiOrder(u.id, -1, 1, 20, Got.last))).getListModel();
	}

	/** A review through the app's call: the server's message, or its refusal. */
	private static String review(StubServer.User u, String orderNo, String text) throws Exception {
		// A successful review also answers with a String, the server's message.
		return (String) new Got<String>().of(() -> RequestApi.upLoadPingJiaContent(orderNo, text, 0, u.id, Got.last));
	}

	@After
	public void logOut() {
		CustomPreferences.setUserInfo(null); // the app keeps its prefs object in a static field
	}

	@Test
	public void priceComesFromTheMenuDeliveryShopDiscountAndCoupon() throws Exception {
		StubServer.User u = logIn("13800009101");
		// 2 x 18 + 3 delivery = 39: under the shop's 40, so only the coupon 30-5 applies
		assertEquals("34.0", place(u, 1001, 4001, 3001, 2));
		// 2 x 32 + 6 + 3 = 73: the shop's 40-5 applies; 80-12 does not
		assertEquals("68.0", place(u, 1001, 0, 3002, 2, 3003, 1));
		// 3 x 32 + 3 = 99: 80-12, then the shop's own coupon with no threshold, 3
		assertEquals("84.0", place(u, 1001, 4003, 3002, 3));
	}

	@Test
	public void refusals() throws Exception {
		StubServer.User u = logIn("13800009102");
		// Product 3003 costs 6, so three of them come to 18, below the 20 minimum.
		assertEquals("未达到起送价20元", place(u, 1001, 0, 3003, 3));
		// 2 x 32 + 3 - 5 = 62 does not meet the coupon 100-20
		assertEquals("该订单暂不符合使用条件", place(u, 1001, 4002, 3002, 2));
		// the coupon 4003 is shop 1001's only
		assertEquals("该优惠券不能在本店使用", place(u, 1002, 4003, 3012, 1));
		// another shop's product
		assertEquals("商品不存在", place(u, 1001, 0, 3012, 2));
		assertEquals("请选择商品", place(u, 1001, 0));
		// An address id 1000 past the user's own is not theirs, so the server refuses it.
		assertEquals("请选择收货地址", commitTo(address(u) + 1000, u, 1001, 0, 3001, 2));
		// a coupon serves one order only
		assertEquals("34.0", place(u, 1001, 4001, 3001, 2));
		assertEquals("优惠券不可用", place(u, 1001, 4001, 3001, 2));
	}

	@Test
	public void listPaymentAndReviewRules() throws Exception {
		StubServer.User u = logIn("13800009104");
		String first = ((PropertyModel) commit(u, 1001, 0, 3001, 2)).getOrderNo();
		String second = ((PropertyModel) commit(u, 1002, 0, 3012, 1)).getOrderNo();
		ArrayList<WaiMaiOrderModel> list = orders(u);
		assertEquals(2, list.size());
		assertEquals(second, list.get(0).getOrderNo());
		assertEquals("川味小馆招牌套餐×2", list.get(1).getProductName());
		assertEquals(0, list.get(1).getOrderStatus());
		assertEquals("订单未支付，不能评价", review(u, first, "好吃"));
		// The payment notify moves the order to status 5. After that, one review is accepted and a
		// second is refused.
		notifyPaid(first);
		assertEquals(5, orders(u).get(1).getOrderStatus());
		assertEquals("评价成功", review(u, first, "好吃"));
		assertEquals("该订单已评价", review(u, first, "再评"));
		assertEquals(1, orders(u).get(1).getCommentStatus());
		// Another user asking about this order is told that it does not exist.
		assertEquals("订单不存在", review(logIn("13800009105"), second, "好吃"));
	}
}
