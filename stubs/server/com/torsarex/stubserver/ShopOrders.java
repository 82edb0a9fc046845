package com.torsarex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop half's cart, orders and product comments: /shoppingCart, /userOrder, /comments
 * (getCommentsList, addComments) and the pay provider's "notify" for mall orders on /pay (refused
 * when its totalFee, in fen, is not the order's price). Prices and stock come from the seed's
 * products (an order takes its pieces off the product's "store").
 * Order status: 0 unpaid, 1 to ship, 2 to receive, 3 cancelled, 4 done.
 */
final class ShopOrders {

	static final class Cart {
		String shoppingCartId, productId, img, name;
		double price;
		int number, store;
		List<String> propertyValues = new ArrayList<>();
		transient long user;
		transient List<String> propertyIds;
		transient boolean ordered, deleted;
	}

	static final class Line {
		String id, shoppingCartId, img, name;
		double price;
		int number, isComments;
		List<String> propertyValues;
	}

	static final class Order {
		String id, orderNo, address, createdOn;
		double paymentPrice;
		int paymentType, status;
		List<Line> productList = new ArrayList<>();
		transient long user;
		transient boolean deleted;
	}

	static final class Comment {
		String name, createdOn, content;
		int totalityScore;
		List<String> imageArray;
	}

	private final StubServer s;
	final Map<String, Cart> carts = new LinkedHashMap<>();   // by shoppingCartId, ordered ones too
	final Map<String, Order> orders = new LinkedHashMap<>(); // by id
	final Map<String, List<Comment>> comments = new HashMap<>(); // by product id, newest first

	ShopOrders(StubServer s) {
		this.s = s;
		s.route("/shoppingCart!request.action", c -> {
			synchronized (this) {
				switch (c.method) {
				case "addToShoppingCart": return add(c);
				case "getShoppingCartList": return cartList(c);
				case "updateShoppingCartNumber": return updateNumbers(c);
				case "deleteShoppingCartRecord": return delete(c);
				default: throw c.unknown();
				}
			}
		});
		s.route("/userOrder!request.action", c -> {
			synchronized (this) {
				switch (c.method) {
				case "saveAppOrder": return save(c);
				case "appUserOrderList": return orderList(c);
				case "updatePayType": return payType(c);
				case "updateOrderStatus": return status(c);
				default: throw c.unknown();
				}
			}
		});
		s.route("/comments!request.action", c -> {
			synchronized (this) {
				switch (c.method) {
				case "getCommentsList": return commentList(c);
				case "addComments": return addComment(c);
				default: throw c.unknown();
				}
			}
		});
		s.route("/pay!request.action", c -> {
			synchronized (this) {
				Order o = "notify".equals(c.method) ? byNo(c.str("orderNo")) : null;
				if (o == null) throw c.unknown();
				if (c.params.has("totalFee") && c.params.get("totalFee").getAsLong() != Math.round(o.paymentPrice * 100))
					throw fail("支付金额与订单金额不符");
				if (o.status == 0) o.status = 1;
				return new JsonObject();
			}
		});
	}

	private static StubServer.Fail fail(String message) {
		return new StubServer.Fail(StubServer.BAD_REQUEST, message);
	}

	private JsonObject product(String id) {
		for (JsonElement e : s.seed().getAsJsonArray("products"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		throw fail("商品不存在");
	}

	private static int num(StubServer.Call c, String key, int dflt) {
		String v = c.str(key);
		try {
			return v == null || v.isEmpty() ? dflt : (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw fail("参数有误: " + key);
		}
	}

	/** A cart record (not yet stored) for the product with one value of each of its properties. */
	private Cart cart(long user, String productId, List<String> propertyIds, int number) {
		JsonObject p = product(productId);
		Cart k = new Cart();
		k.user = user;
		k.productId = productId;
		k.propertyIds = new ArrayList<>();
		JsonArray props = p.has("properties") ? p.getAsJsonArray("properties") : new JsonArray();
		for (JsonElement prop : props) {
			String chosen = null;
			for (JsonElement v : prop.getAsJsonObject().getAsJsonArray("propertyValues")) {
				if (propertyIds.contains(v.getAsJsonObject().get("id").getAsString())) {
					if (chosen != null) throw fail("每个属性只能选择一个");
					chosen = v.getAsJsonObject().get("value").getAsString();
					k.propertyIds.add(v.getAsJsonObject().get("id").getAsString());
				}
			}
			if (chosen == null) throw fail("请选择" + prop.getAsJsonObject().get("propertyName").getAsString());
			k.propertyValues.add(chosen);
		}
		if (k.propertyIds.size() != propertyIds.size()) throw fail("商品属性有误");
		k.number = number;
		return fill(k);
	}

	/** The catalogue's current name, image, price and stock. */
	private Cart fill(Cart k) {
		JsonObject p = product(k.productId);
		k.name = p.get("name").getAsString();
		k.img = p.get("img").getAsString();
		k.price = p.get("price").getAsDouble();
		k.store = p.get("store").getAsInt();
		return k;
	}

	private static void checkNumber(int number, int store) {
		if (number < 1) throw fail("购买数量有误");
		if (number > store) throw fail("库存不足");
	}

	private Object add(StubServer.Call c) {
		long user = c.needUser().id;
		Cart k = cart(user, c.str("productId"), c.list("productPropertyIds"), num(c, "number", 1));
		for (Cart old : carts.values())
			if (old.user == user && !old.ordered && !old.deleted && old.productId.equals(k.productId)
					&& old.propertyIds.containsAll(k.propertyIds)) {
				checkNumber(old.number + k.number, k.store);
				old.number += k.number;
				return new JsonObject();
			}
		checkNumber(k.number, k.store);
		k.shoppingCartId = String.valueOf(s.nextId());
		carts.put(k.shoppingCartId, k);
		return new JsonObject();
	}

	private Object cartList(StubServer.Call c) {
		long user = c.needUser().id;
		List<Cart> list = new ArrayList<>();
		for (Cart k : carts.values())
			if (k.user == user && !k.ordered && !k.deleted) list.add(fill(k));
		return java.util.Collections.singletonMap("shoppingCartList", list);
	}

	private Cart own(long user, String id) {
		Cart k = carts.get(id);
		if (k == null || k.user != user || k.deleted) throw fail("购物车记录不存在");
		return k;
	}

	private Object updateNumbers(StubServer.Call c) {
		long user = c.needUser().id;
		JsonElement list = c.params.get("shoppingCartList");
		Map<Cart, Integer> numbers = new HashMap<>();
		for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
			Cart k = fill(own(user, StubServer.text(e.getAsJsonObject().get("id"))));
			int n = e.getAsJsonObject().get("number").getAsInt();
			checkNumber(n, k.store);
			numbers.put(k, n);
		}
		for (Map.Entry<Cart, Integer> e : numbers.entrySet()) e.getKey().number = e.getValue();
		return new JsonObject();
	}

	private Object delete(StubServer.Call c) {
		long user = c.needUser().id;
		for (String id : c.list("shoppingCartList")) own(user, id).deleted = true;
		return new JsonObject();
	}

	/** A cart checkout (also "buy again" with an old order's cart ids) or buy now: one new order. */
	private Object save(StubServer.Call c) {
		StubServer.User u = c.needUser();
		List<Cart> lines = new ArrayList<>();
		if (c.params.has("shoppingCartList")) {
			for (String id : c.list("shoppingCartList")) {
				Cart k = carts.get(id);
				if (k == null || k.user != u.id || k.deleted && !k.ordered) throw fail("购物车记录不存在");
				lines.add(fill(k));
			}
		} else {
			lines.add(cart(u.id, c.str("productId"), c.list("productPropertyIds"), num(c, "number", 0)));
		}
		if (lines.isEmpty()) throw fail("请选择商品");
		int paymentType = num(c, "paymentType", -1);
		if (paymentType < 0 || paymentType > 2) throw fail("请选择支付方式");
		String addressId = c.str("userAddressId");
		if (addressId == null) throw fail("请选择地址");
		Map<String, Integer> pieces = new HashMap<>();
		double total = 0;
		for (Cart k : lines) {
			int n = pieces.merge(k.productId, k.number, Integer::sum);
			checkNumber(k.number, k.store);
			if (n > k.store) throw fail("库存不足");
			total += k.price * k.number;
		}
		total = Math.round(total * 100) / 100.0;
		if (c.params.has("paymentPrice") && Math.abs(c.params.get("paymentPrice").getAsDouble() - total) > 0.005)
			throw fail("订单金额有误，请重新下单");
		Order o = new Order();
		o.address = addressSnapshot(u, addressId);
		o.user = u.id;
		o.id = String.valueOf(s.nextId());
		o.orderNo = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
		o.createdOn = now();
		o.paymentType = paymentType;
		o.status = paymentType == 2 ? 1 : 0;
		o.paymentPrice = total;
		for (Cart k : lines) {
			Line l = new Line();
			l.id = k.productId;
			l.shoppingCartId = k.shoppingCartId == null ? String.valueOf(s.nextId()) : k.shoppingCartId;
			if (k.shoppingCartId == null) { // buy now: the line keeps an id for comments and buying again
				k.shoppingCartId = l.shoppingCartId;
				carts.put(k.shoppingCartId, k);
			}
			k.ordered = true;
			l.img = k.img;
			l.name = k.name;
			l.price = k.price;
			l.number = k.number;
			l.propertyValues = new ArrayList<>(k.propertyValues);
			o.productList.add(l);
		}
		stock(o, -1);
		orders.put(o.id, o);
		JsonObject r = new JsonObject();
		r.addProperty("orderNo", o.orderNo);
		r.addProperty("paymentPrice", o.paymentPrice);
		return r;
	}

	/** Takes an order's pieces off the products' stock (sign -1), or puts them back (+1). */
	private void stock(Order o, int sign) {
		for (Line l : o.productList) {
			JsonObject p = product(l.id);
			p.addProperty("store", p.get("store").getAsInt() + sign * l.number);
		}
	}

	/** "name##phone##province city county detail", as the order detail reads it. */
	private String addressSnapshot(StubServer.User u, String addressId) {
		JsonObject a = s.addresses.address(u.id, addressId);
		if (a == null) throw fail("地址不存在");
		StringBuilder detail = new StringBuilder();
		for (String level : new String[] {"province", "city", "county"})
			detail.append(a.getAsJsonObject(level).get("name").getAsString());
		return a.get("userName").getAsString() + "##" + a.get("phone").getAsString() + "##" + detail + a.get("address").getAsString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Filter (the list's status): -1 all, 0 unpaid, 1 to ship or to receive, 2 done with a line to comment. */
	private Object orderList(StubServer.Call c) {
		long user = c.needUser().id;
		int filter = num(c, "status", -1), page = Math.max(1, num(c, "currentPage", 1)), size = num(c, "countPerPage", 20);
		List<Order> all = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.user != user || o.deleted) continue;
			boolean toComment = false;
			for (Line l : o.productList) toComment |= l.isComments == 0;
			if (filter == -1 || filter == 0 && o.status == 0 || filter == 1 && (o.status == 1 || o.status == 2)
					|| filter == 2 && o.status == 4 && toComment)
				all.add(0, o);
		}
		int from = Math.min(all.size(), (page - 1) * size);
		return java.util.Collections.singletonMap("orderList", all.subList(from, Math.min(all.size(), from + size)));
	}

	private Order order(StubServer.Call c) {
		Order o = orders.get(c.str("orderId"));
		if (o == null || o.user != c.needUser().id || o.deleted) throw fail("订单不存在");
		return o;
	}

	private Object payType(StubServer.Call c) {
		Order o = order(c);
		int t = num(c, "paymentType", -1);
		if (t < 0 || t > 2) throw fail("请选择支付方式");
		if (o.status != 0) throw fail("订单已支付或已取消，不能修改支付方式");
		o.paymentType = t;
		if (t == 2) o.status = 1;
		return new JsonObject();
	}

	/** Action 0 cancels an unpaid order, 1 confirms receipt (to ship or to receive), 2 deletes a done one. */
	private Object status(StubServer.Call c) {
		Order o = order(c);
		switch (num(c, "status", -1)) {
		case 0:
			if (o.status != 0) throw fail("只能取消待付款的订单");
			o.status = 3;
			stock(o, 1);
			break;
		case 1:
			if (o.status != 1 && o.status != 2) throw fail("该订单不能确认收货");
			o.status = 4;
			break;
		case 2:
			if (o.status != 4) throw fail("只能删除已完成的订单");
			o.deleted = true;
			break;
		default:
			throw fail("操作有误");
		}
		return new JsonObject();
	}

	private Order byNo(String orderNo) {
		for (Order o : orders.values())
			if (o.orderNo.equals(orderNo)) return o;
		return null;
	}

	private Object commentList(StubServer.Call c) {
		List<Comment> all = comments.getOrDefault(c.str("productId"), new ArrayList<>());
		int page = Math.max(1, num(c, "currentPage", 1)), size = num(c, "countPerPage", 20);
		int from = Math.min(all.size(), (page - 1) * size);
		return java.util.Collections.singletonMap("commentsList", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
	}

	/** Stores a comment on a product (newest first); others may call it for their comments. */
	synchronized void comment(String productId, String name, int score, String content, List<String> images) {
		Comment k = new Comment();
		k.name = name;
		k.createdOn = now();
		k.content = content;
		k.totalityScore = score;
		k.imageArray = images;
		comments.computeIfAbsent(productId, x -> new ArrayList<>()).add(0, k);
	}

	/** Comments the done order line with that cart id that has no comment yet. */
	private Object addComment(StubServer.Call c) {
		StubServer.User u = c.needUser();
		String cartId = c.str("shopingCartId");
		Line line = null;
		boolean commented = false;
		for (Order o : orders.values())
			for (Line l : o.productList)
				if (o.user == u.id && !o.deleted && l.shoppingCartId.equals(cartId) && o.status == 4) {
					if (l.isComments == 0 && line == null) line = l;
					commented |= l.isComments == 1;
				}
		if (line == null) throw fail(commented ? "已经评价过了" : "订单未完成，不能评价");
		int score = num(c, "totalityScore", 0);
		if (score < 1 || score > 5) throw fail("给个评分吧");
		String content = c.str("content");
		if (content == null || content.trim().isEmpty()) throw fail("写点评价吧");
		comment(line.id, num(c, "anonymous", 0) == 1 ? "匿名用户" : u.accountNo, score, content.trim(), c.list("imageArray"));
		line.isComments = 1;
		return new JsonObject();
	}
}
