package com.torsarex.app.order;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsarex.stubserver.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The server's rules for the shop's cart, orders and comments (no screens). */
public class ShopOrdersRulesTest extends ShopTestBase {

	private static final String CART = "/shoppingCart!request.action", ORDER = "/userOrder!request.action";

	private static int stock(String productId) {
		for (com.google.gson.JsonElement p : server.seed().getAsJsonArray("products"))
			if (p.getAsJsonObject().get("id").getAsString().equals(productId)) return p.getAsJsonObject().get("store").getAsInt();
		throw new AssertionError(productId);
	}

	private static void action(StubServer.User u, String orderId, int action) throws Exception {
		ok(u, ORDER, "updateOrderStatus", params("orderId", orderId, "status", action));
	}

	@Test
	public void cartTakesOneValueOfEachPropertyWithinStockAndMergesTheSameChoice() throws Exception {
		StubServer.User u = server.addUser("13900000001", "123456");
		assertEquals(1107, post(null, CART, "getShoppingCartList", new JsonObject()).getAsJsonObject("status").get("code").getAsInt());
		assertEquals("请选择颜色", refused(u, CART, "addToShoppingCart", params("productId", 2001, "number", 1, "productPropertyIds", "[501]")));
		assertEquals("每个属性只能选择一个", refused(u, CART, "addToShoppingCart", params("productId", 2001, "number", 1, "productPropertyIds", "[501, 502, 511]")));
		assertEquals("库存不足", refused(u, CART, "addToShoppingCart", params("productId", 2001, "number", 21, "productPropertyIds", "[501, 511]")));
		addToCart(u, 2001, 2, "[501, 511]");
		addToCart(u, 2001, 3, "[511, 501]");
		addToCart(u, 2001, 1, "[502, 512]");
		assertEquals("库存不足", refused(u, CART, "addToShoppingCart", params("productId", 2001, "number", 16, "productPropertyIds", "[501, 511]")));
		JsonArray cart = cart(u);
		assertEquals(2, cart.size());
		JsonObject row = cart.get(0).getAsJsonObject();
		assertEquals(5, row.get("number").getAsInt());
		assertEquals(20, row.get("store").getAsInt());
		assertEquals(59, row.get("price").getAsDouble(), 0);
		assertEquals("[\"M\",\"黑色\"]", row.get("propertyValues").toString());

		String id = row.get("shoppingCartId").getAsString();
		JsonArray numbers = new JsonArray();
		numbers.add(params("id", id, "number", 21));
		assertEquals("库存不足", refused(u, CART, "updateShoppingCartNumber", params("shoppingCartList", numbers)));
		numbers.get(0).getAsJsonObject().addProperty("number", 0);
		assertEquals("购买数量有误", refused(u, CART, "updateShoppingCartNumber", params("shoppingCartList", numbers)));
		numbers.get(0).getAsJsonObject().addProperty("number", 7);
		ok(u, CART, "updateShoppingCartNumber", params("shoppingCartList", numbers));
		assertEquals(7, cart(u).get(0).getAsJsonObject().get("number").getAsInt());
		StubServer.User other = server.addUser("13900000002", "123456");
		assertEquals("购物车记录不存在", refused(other, CART, "deleteShoppingCartRecord", params("shoppingCartList", "[" + id + "]")));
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
		assertEquals("请选择支付方式", refused(u, ORDER, "saveAppOrder", params("shoppingCartList", ids, "paymentType", -1, "paymentPrice", 305, "userAddressId", address(u))));
		assertEquals("请选择地址", refused(u, ORDER, "saveAppOrder", params("shoppingCartList", ids, "paymentType", 0, "paymentPrice", 305)));
		assertEquals("地址不存在", refused(u, ORDER, "saveAppOrder", params("shoppingCartList", ids, "paymentType", 0, "paymentPrice", 305, "userAddressId", 1)));
		assertEquals("订单金额有误，请重新下单", refused(u, ORDER, "saveAppOrder", params("shoppingCartList", ids, "paymentType", 0, "paymentPrice", 300, "userAddressId", address(u))));
		JsonObject r = order(u, ids, 0, 2 * 88 + 129);
		assertEquals(305, r.get("paymentPrice").getAsDouble(), 0);
		assertEquals(0, cart(u).size());
		assertEquals(22, stock("2005"));
		assertEquals(21, stock("2003"));
		JsonObject o = orders(u, -1).get(0).getAsJsonObject();
		assertEquals(r.get("orderNo").getAsString(), o.get("orderNo").getAsString());
		assertEquals(0, o.get("status").getAsInt());
		assertEquals("张三##13800000000##浙江省杭州市西湖区文三路1号", o.get("address").getAsString());
		assertEquals(2, o.getAsJsonArray("productList").size());

		assertEquals("库存不足", refused(u, ORDER, "saveAppOrder", params("productId", 2005, "productPropertyIds", "[]", "number", 23,
				"paymentType", 2, "paymentPrice", 23 * 88, "userAddressId", address(u))));
		JsonObject now = ok(u, ORDER, "saveAppOrder", params("productId", 2005, "productPropertyIds", "[]", "number", 22,
				"paymentType", 2, "paymentPrice", 22 * 88, "userAddressId", address(u)));
		assertEquals(1936, now.get("paymentPrice").getAsDouble(), 0);
		assertEquals(0, stock("2005"));
		action(u, o.get("id").getAsString(), 0); // cancelling puts the pieces back
		assertEquals(2, stock("2005"));
	}

	@Test
	public void ordersMoveThroughTheirStatesAndRefuseTheOthers() throws Exception {
		StubServer.User u = server.addUser("13900000004", "123456");
		addToCart(u, 2006, 1, "[]");
		String cartId = cart(u).get(0).getAsJsonObject().get("shoppingCartId").getAsString();
		String no = order(u, "[" + cartId + "]", 1, 45).get("orderNo").getAsString();
		String id = orders(u, 0).get(0).getAsJsonObject().get("id").getAsString();
		assertEquals("该订单不能确认收货", refused(u, ORDER, "updateOrderStatus", params("orderId", id, "status", 1)));
		assertEquals("只能删除已完成的订单", refused(u, ORDER, "updateOrderStatus", params("orderId", id, "status", 2)));
		assertEquals("订单不存在", refused(server.addUser("13900000005", "123456"), ORDER, "updateOrderStatus", params("orderId", id, "status", 0)));

		// the pay provider's notice: unpaid → to ship; an orderNo nobody knows is not answered
		assertEquals(404, post(null, "/pay!request.action", "notify", params("orderNo", "SO0")).getAsJsonObject("status").get("code").getAsInt());
		ok(null, "/pay!request.action", "notify", params("orderNo", no));
		assertEquals(0, orders(u, 0).size());
		assertEquals(1, orders(u, 1).get(0).getAsJsonObject().get("status").getAsInt());
		assertEquals("只能取消待付款的订单", refused(u, ORDER, "updateOrderStatus", params("orderId", id, "status", 0)));
		assertEquals("订单已支付或已取消，不能修改支付方式", refused(u, ORDER, "updatePayType", params("orderId", id, "paymentType", 2)));
		action(u, id, 1);
		assertEquals(4, orders(u, 2).get(0).getAsJsonObject().get("status").getAsInt());

		// buy again with the old cart id: a new unpaid order; switching it to cash on delivery ships it
		order(u, "[" + cartId + "]", 0, 45);
		JsonObject again = orders(u, 0).get(0).getAsJsonObject();
		ok(u, ORDER, "updatePayType", params("orderId", again.get("id").getAsString(), "paymentType", 2));
		assertEquals(2, orders(u, 1).get(0).getAsJsonObject().get("paymentType").getAsInt());

		action(u, id, 2);
		assertEquals(1, orders(u, -1).size());
		assertEquals(0, orders(u, 2).size());
		assertEquals("订单不存在", refused(u, ORDER, "updateOrderStatus", params("orderId", id, "status", 2)));
	}

	@Test
	public void aDoneLineTakesOneCommentAndTheProductListsItNewestFirst() throws Exception {
		StubServer.User u = server.addUser("13900000006", "123456");
		addToCart(u, 2007, 1, "[]");
		String cartId = cart(u).get(0).getAsJsonObject().get("shoppingCartId").getAsString();
		order(u, "[" + cartId + "]", 2, 68);
		JsonObject comment = params("shopingCartId", cartId, "totalityScore", 4, "imageArray", "[]", "anonymous", 0, "content", "好吃");
		assertEquals("订单未完成，不能评价", refused(u, "/comments!request.action", "addComments", comment));
		action(u, orders(u, 1).get(0).getAsJsonObject().get("id").getAsString(), 1);
		assertEquals("写点评价吧", refused(u, "/comments!request.action", "addComments", params("shopingCartId", cartId, "totalityScore", 4, "content", " ")));
		assertEquals("给个评分吧", refused(u, "/comments!request.action", "addComments", params("shopingCartId", cartId, "totalityScore", 0, "content", "好吃")));
		ok(u, "/comments!request.action", "addComments", comment);
		assertEquals("已经评价过了", refused(u, "/comments!request.action", "addComments", comment));
		assertEquals(0, orders(u, 2).size());
		assertEquals(1, orders(u, -1).get(0).getAsJsonObject().getAsJsonArray("productList").get(0).getAsJsonObject().get("isComments").getAsInt());

		for (int i = 0; i < 21; i++) comment(2008, i);
		JsonArray page1 = comments(1), page2 = comments(2);
		assertEquals(20, page1.size());
		assertEquals("第20条", page1.get(0).getAsJsonObject().get("content").getAsString());
		assertEquals("13900010020", page1.get(0).getAsJsonObject().get("name").getAsString());
		assertEquals("匿名用户", page1.get(1).getAsJsonObject().get("name").getAsString());
		assertEquals(1, page2.size());
		assertTrue(page1.get(0).getAsJsonObject().get("createdOn").getAsString().length() >= 19);
	}

	private static JsonArray comments(int page) throws Exception {
		return ok(null, "/comments!request.action", "getCommentsList", params("currentPage", page, "countPerPage", 20, "productId", "2008"))
				.getAsJsonArray("commentsList");
	}

	/** One done order of product 2008 with the i-th comment (odd ones anonymous). */
	private static void comment(int productId, int i) throws Exception {
		StubServer.User u = server.addUser("1390001" + String.format("%04d", i), "123456");
		ok(u, ORDER, "saveAppOrder", params("productId", productId, "productPropertyIds", "[]", "number", 1,
				"paymentType", 2, "paymentPrice", 99, "userAddressId", address(u)));
		JsonObject o = orders(u, 1).get(0).getAsJsonObject();
		action(u, o.get("id").getAsString(), 1);
		ok(u, "/comments!request.action", "addComments", params("shopingCartId", o.getAsJsonArray("productList").get(0).getAsJsonObject()
				.get("shoppingCartId").getAsString(), "totalityScore", 5, "imageArray", "[]", "anonymous", i % 2, "content", "第" + i + "条"));
	}
}
