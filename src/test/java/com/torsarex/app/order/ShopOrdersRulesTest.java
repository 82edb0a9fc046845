/*
 * Checks the stub server's shop rules through direct requests only, with no screen involved:
 * adding cart rows, changing and deleting them, saving orders, moving orders through their states,
 * and posting comments. The small helpers send one request each and return the refusal message
 * from refused, which each test compares with the text it expects. Stock is read from the server's
 * live seed data, so the tests can follow how orders take pieces off the stock and how cancelling
 * puts them back. The tests use new users, so each works on its own cart and orders.
 */
package com.torsarex.app.order;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The server's rules for the shop's cart, orders and comments (no screens). */
@RunWith(RobolectricTestRunner.class)
public class ShopOrdersRulesTest extends ShopTestBase {

	private static final String CART = "/shoppingCart!request.action", ORDER = "/userOrder!request.action", COMMENTS = "/comments!request.action";

	/**
	 * Reads the current store value from the server's live product data and fails the test with
	 * the id when no product has it.
	 */
	private static int stock(String id) {
		for (com.google.gson.JsonElement p : server.seed().getAsJsonArray("products"))
			if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject().get("store").getAsInt();
		throw new AssertionError(id);
	}

	private static String add(StubServer.User u, int product, int n, String ids) throws Exception {
		return refused(u, CART, "addToShoppingCart", params("productId", product, "number", n, "productPropertyIds", ids));
	}

	/**
	 * Wraps the single id and number pair in the array that updateShoppingCartNumber expects.
	 */
	private static String number(StubServer.User u, String id, int n) throws Exception {
		JsonArray numbers = new JsonArray();
		numbers.add(params("id", id, "number", n));
		return refused(u, CART, "updateShoppingCartNumber", params("shoppingCartList", numbers));
	}

	private static String save(StubServer.User u, String ids, int type, double price, Object address) throws Exception {
		return refused(u, ORDER, "saveAppOrder", params("shoppingCartList", ids, "paymentType", type, "paymentPrice", price, "userAddressId", address));
	}

	private static String act(StubServer.User u, String orderId, int action) throws Exception {
		return refused(u, ORDER, "updateOrderStatus", params("orderId", orderId, "status", action));
	}

	@Test
	public void cartTakesOneValueOfEachPropertyWithinStockAndMergesTheSameChoice() throws Exception {
		StubServer.User u = server.addUser("13900000001", "123456");
		// Asking for the cart without a user answers code 1107.
		assertEquals(1107, post(null, CART, "getShoppingCartList", new JsonObject()).getAsJsonObject("status").get("code").getAsInt());
		assertEquals("请选择颜色", add(u, 2001, 1, "[501]"));
		assertEquals("每个属性只能选择一个", add(u, 2001, 1, "[501, 502, 511]"));
		// Product 2001 has a stock of 20, so 21 pieces are refused.
		assertEquals("库存不足", add(u, 2001, 21, "[501, 511]"));
		addToCart(u, 2001, 2, "[501, 511]");
		// The same two property ids given in another order still count as the same choice, so 2 +
		// 3 merge into one row of 5, while [502, 512] becomes a second row.
		addToCart(u, 2001, 3, "[511, 501]");
		addToCart(u, 2001, 1, "[502, 512]");
		// The merged row already holds 5, so 16 more would make 21, over the stock of 20.
		assertEquals("库存不足", add(u, 2001, 16, "[501, 511]"));
		JsonObject row = cart(u).get(0).getAsJsonObject();
		assertEquals(2, cart(u).size());
		assertEquals("5/20 [\"M\",\"黑色\"]", row.get("number") + "/" + row.get("store") + " " + row.get("propertyValues"));
		String id = row.get("shoppingCartId").getAsString();
		assertEquals("库存不足", number(u, id, 21));
		assertEquals("购买数量有误", number(u, id, 0));
		// A different user is told that the row does not exist and cannot delete it.
		assertEquals("购物车记录不存在", refused(server.addUser("13900000002", "123456"), CART, "deleteShoppingCartRecord", params("shoppingCartList", "[" + id + "]")));
		ok(u, CART, "deleteShoppingCartRecord", params("shoppingCartList", "[" + id + "]"));
		assertEquals(1, cart(u).size());
	}

	@Test
	public void anOrderIsPricedFromTheCatalogueAndTakesItsPiecesOffTheStock() throws Exception {
		StubServer.User u = server.addUser("13900000003", "123456");
		addToCart(u, 2005, 2, "[]");
		addToCart(u, 2003, 1, "[512]");
		JsonArray cart = cart(u);
		String ids = "[" + cart.get(0).getAsJsonObject().get("shoppingCartId").getAsString() + ", "
				+ cart.get(1).getAsJsonObject().get("shoppingCartId").getAsString() + "]";
		// Each of the three refusals is checked by sending just one bad field: pay type -1, no
		// address at all, and an address id of 1 that is not found.
		assertEquals("请选择支付方式", save(u, ids, -1, 305, address(u)));
		assertEquals("请选择地址", refused(u, ORDER, "saveAppOrder", params("shoppingCartList", ids, "paymentType", 0, "paymentPrice", 305)));
		assertEquals("地址不存在", save(u, ids, 0, 305, 1));
		// The price must match the catalogue: 2 × 88 + 129 = 305, so 300 is refused.
		assertEquals("订单金额有误，请重新下单", save(u, ids, 0, 300, address(u)));
		JsonObject r = order(u, ids, 0, 2 * 88 + 129);
		assertEquals(305, r.get("paymentPrice").getAsDouble(), 0);
		assertEquals(0, cart(u).size());
		// Ordering took 2 pieces off 2005 and 1 off 2003, leaving 22 and 21.
		assertEquals(22, stock("2005"));
		assertEquals(21, stock("2003"));
		JsonObject o = first(u, -1);
		assertEquals(0, o.get("status").getAsInt());
		// The stored address joins the name, the phone and the address with ##.
		assertEquals("张三##13800000000##浙江省杭州市西湖区文三路1号", o.get("address").getAsString());

		// A buy-now order that sends a product and a number in place of cart rows; 23 pieces are
		// over the 22 left.
		JsonObject now = params("productId", 2005, "productPropertyIds", "[]", "number", 23, "paymentType", 2, "paymentPrice", 23 * 88, "userAddressId", address(u));
		assertEquals("库存不足", refused(u, ORDER, "saveAppOrder", now));
		now.addProperty("number", 22);
		now.addProperty("paymentPrice", 22 * 88);
		ok(u, ORDER, "saveAppOrder", now);
		assertEquals(0, stock("2005"));
		// Action 0 cancels the first order, and its 2 pieces go back on the stock.
		ok(u, ORDER, "updateOrderStatus", params("orderId", o.get("id").getAsString(), "status", 0)); // cancelling puts the pieces back
		assertEquals(2, stock("2005"));
	}

	@Test
	public void ordersMoveThroughTheirStatesAndRefuseTheOthers() throws Exception {
		StubServer.User u = server.addUser("13900000004", "123456");
		addToCart(u, 2006, 1, "[]");
		String cartId = cart(u).get(0).getAsJsonObject().get("shoppingCartId").getAsString();
		String no = order(u, "[" + cartId + "]", 1, 45).get("orderNo").getAsString();
		String id = first(u, 0).get("id").getAsString();
		// An unpaid order cannot be confirmed by action 1 or deleted by action 2, and another user
		// cannot see it at all.
		assertEquals("该订单不能确认收货", act(u, id, 1));
		assertEquals("只能删除已完成的订单", act(u, id, 2));
		assertEquals("订单不存在", act(server.addUser("13900000005", "123456"), id, 0));

		// the pay provider's notice: unpaid → to ship; an orderNo nobody knows is not answered
		assertEquals(404, post(null, "/pay!request.action", "notify", params("orderNo", "SO0")).getAsJsonObject("status").get("code").getAsInt());
		// The notice moves the order from filter 0 to filter 1 with status 1, after which it can
		// no longer be cancelled or switched to another pay type.
		ok(null, "/pay!request.action", "notify", params("orderNo", no));
		assertEquals(0, orders(u, 0).size());
		assertEquals(1, first(u, 1).get("status").getAsInt());
		assertEquals("只能取消待付款的订单", act(u, id, 0));
		assertEquals("订单已支付或已取消，不能修改支付方式", refused(u, ORDER, "updatePayType", params("orderId", id, "paymentType", 2)));
		// Confirming receipt sets status 4, which lists the order in filter 2.
		ok(u, ORDER, "updateOrderStatus", params("orderId", id, "status", 1));
		assertEquals(4, first(u, 2).get("status").getAsInt());

		// buy again with the old cart id: a new unpaid order; switching it to cash on delivery ships it
		order(u, "[" + cartId + "]", 0, 45);
		// Switching the new unpaid order to pay type 2 moves it straight into filter 1.
		ok(u, ORDER, "updatePayType", params("orderId", first(u, 0).get("id").getAsString(), "paymentType", 2));
		assertEquals(2, first(u, 1).get("paymentType").getAsInt());

		// Deleting the finished order leaves only the new one in the full list; a second delete
		// finds no order.
		ok(u, ORDER, "updateOrderStatus", params("orderId", id, "status", 2));
		assertEquals(1, orders(u, -1).size());
		assertEquals(0, orders(u, 2).size());
		assertEquals("订单不存在", act(u, id, 2));
	}

	@Test
	public void onlyADoneLineTakesOneCommentWithScoreAndText() throws Exception {
		StubServer.User u = server.addUser("13900000006", "123456");
		addToCart(u, 2007, 1, "[]");
		String cartId = cart(u).get(0).getAsJsonObject().get("shoppingCartId").getAsString();
		// Pay type 2 sends the order to filter 1 at once, but it cannot be commented on until
		// receipt is confirmed.
		order(u, "[" + cartId + "]", 2, 68);
		JsonObject comment = params("shopingCartId", cartId, "totalityScore", 4, "imageArray", "[]", "anonymous", 0, "content", "好吃");
		assertEquals("订单未完成，不能评价", refused(u, COMMENTS, "addComments", comment));
		ok(u, ORDER, "updateOrderStatus", params("orderId", first(u, 1).get("id").getAsString(), "status", 1));
		assertEquals("写点评价吧", refused(u, COMMENTS, "addComments", params("shopingCartId", cartId, "totalityScore", 4, "content", " ")));
		assertEquals("给个评分吧", refused(u, COMMENTS, "addComments", params("shopingCartId", cartId, "totalityScore", 0, "content", "好吃")));
		ok(u, COMMENTS, "addComments", comment);
		assertEquals("已经评价过了", refused(u, COMMENTS, "addComments", comment));
		// After its comment the finished order no longer appears in filter 2.
		assertEquals(0, orders(u, 2).size());
		JsonObject c = ok(null, COMMENTS, "getCommentsList", params("currentPage", 1, "productId", 2007)).getAsJsonArray("commentsList").get(0).getAsJsonObject();
		// The comment shows the user's phone as its name; a createdOn that is not 19 characters
		// long adds a marker that makes the comparison fail.
		assertEquals("13900000006 好吃 4 []", c.get("name").getAsString() + " " + c.get("content").getAsString() + " "
				+ c.get("totalityScore") + " " + c.get("imageArray") + (c.get("createdOn").getAsString().length() == 19 ? "" : " createdOn?"));
	}
}
