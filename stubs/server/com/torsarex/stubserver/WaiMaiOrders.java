package com.torsarex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takeaway ordering: a shop's menu (getSunProduct, from the seed's shops[].menu), the user's coupons
 * (/coupon appPageList, from the seed's coupons), placing an order (getStrategyOrders with the JSON text
 * userOders, priced from the catalogue), the user's orders and an order's detail with its status tree,
 * shop reviews (addShopComments) and the payment provider's notify (/pay) for takeaway orders.
 */
final class WaiMaiOrders {

	/** One placed takeaway order. Status: 0 unpaid, 5 paid (the shop has not accepted yet). */
	static final class Order {
		String orderNo, createdOn, address, remark, review;
		long seq, userId, shopId, couponId, addressId;
		int status, paymentType, commentStatus;
		double paymentPrice;
		JsonObject shop;
		final List<JsonObject> lines = new ArrayList<>(); // {name, number}
	}

	private final StubServer s;
	private final Map<Long, JsonObject> shops = new LinkedHashMap<>();
	private final Map<Long, JsonObject> products = new LinkedHashMap<>(); // menu products by id, with "shopId"
	final Map<String, Order> orders = new ConcurrentHashMap<>();
	private final Map<Long, List<JsonObject>> coupons = new ConcurrentHashMap<>(); // by user id

	WaiMaiOrders(StubServer s) {
		this.s = s;
		for (JsonElement e : s.seed().getAsJsonArray("shops")) {
			JsonObject shop = e.getAsJsonObject();
			if (!shop.has("menu")) continue;
			shops.put(shop.get("id").getAsLong(), shop);
			for (JsonElement m : shop.getAsJsonArray("menu"))
				for (JsonElement p : m.getAsJsonObject().getAsJsonArray("productList")) {
					JsonObject o = p.getAsJsonObject().deepCopy();
					o.add("shopId", shop.get("id"));
					products.put(o.get("id").getAsLong(), o);
				}
		}
		s.route("/strategy!request.action", c -> {
			switch (c.method) {
			case "getSunProduct":
				return shop(c.str("productId")).getAsJsonArray("menu");
			case "getStrategyOrders":
				return place(c, c.str("userOders"));
			case "getUserStrategyOrders":
				return list(c);
			default:
				throw c.unknown();
			}
		});
		s.route("/businessUser!request.action", c -> {
			if (!c.method.equals("getStrategyOrderDetail")) throw c.unknown();
			return detail(order(c.str("orderNo"), c.user == null && !c.staleToken ? null : c.needUser().id));
		});
		s.route("/coupon!request.action", c -> {
			if (!c.method.equals("appPageList")) throw c.unknown();
			JsonObject r = new JsonObject();
			JsonArray a = new JsonArray();
			for (JsonObject o : coupons(user(c, c.str("userid")).id)) a.add(o);
			r.add("CouponList", a);
			return r;
		});
		s.route("/comments!request.action", c -> {
			if (!c.method.equals("addShopComments")) throw c.unknown();
			Order o = order(c.str("orderNo"), user(c, c.str("userId")).id);
			String content = c.str("content");
			if (content == null || content.trim().isEmpty()) throw new StubServer.Fail(StubServer.BAD_REQUEST, "评价内容不能为空");
			if (o.status == 0) throw new StubServer.Fail(StubServer.BAD_REQUEST, "订单未支付，不能评价");
			if (o.commentStatus == 1) throw new StubServer.Fail(StubServer.BAD_REQUEST, "该订单已评价");
			o.review = content.trim();
			o.commentStatus = 1;
			c.message = "评价成功";
			return new JsonObject();
		});
		s.route("/pay!request.action", c -> {
			Order o = c.method.equals("notify") ? orders.get(String.valueOf(c.str("orderNo"))) : null;
			if (o == null) throw c.unknown();
			if (o.status == 0) o.status = 5;
			c.message = "支付成功";
			return new JsonObject();
		});
	}

	private JsonObject shop(String id) {
		JsonObject shop = id == null ? null : shops.get(Long.valueOf(id));
		if (shop == null) throw new StubServer.Fail(StubServer.BAD_REQUEST, "商家不存在");
		return shop;
	}

	/** The user a userId param names; a stale token answers 1107 first, as needUser() does. */
	private StubServer.User user(StubServer.Call c, String id) {
		if (c.staleToken) c.needUser();
		for (StubServer.User u : s.users.values())
			if (String.valueOf(u.id).equals(id)) return u;
		throw new StubServer.Fail(StubServer.TOKEN_FAIL, "请先登录");
	}

	/** The user's coupons: each user gets the seed's coupons; one used by an order is gone. */
	List<JsonObject> coupons(long userId) {
		return coupons.computeIfAbsent(userId, k -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : s.seed().getAsJsonArray("coupons")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("userId", userId);
				l.add(o);
			}
			return java.util.Collections.synchronizedList(l);
		});
	}

	private Order order(String orderNo, Long userId) {
		Order o = orderNo == null ? null : orders.get(orderNo);
		if (o == null || userId != null && o.userId != userId) throw new StubServer.Fail(StubServer.BAD_REQUEST, "订单不存在");
		return o;
	}

	private static double money(double d) {
		return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Prices the order from the menu: goods + delivery fee, less the shop's best discount, less the coupon. */
	private JsonObject place(StubServer.Call call, String text) {
		if (text == null) throw new StubServer.Fail(StubServer.BAD_REQUEST, "订单信息不完整");
		JsonObject in = JsonParser.parseString(text).getAsJsonObject();
		StubServer.User u = user(call, StubServer.text(in.get("userId")));
		JsonObject shop = shop(StubServer.text(in.get("shopId")));
		JsonObject st = shop.getAsJsonObject("strategy");
		Order o = new Order();
		double goods = 0;
		for (JsonElement e : in.getAsJsonArray("orders")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject p = products.get(line.get("id").getAsLong());
			int n = line.get("number").getAsInt();
			if (p == null || !p.get("shopId").equals(shop.get("id"))) throw new StubServer.Fail(StubServer.BAD_REQUEST, "商品不存在");
			if (n <= 0) throw new StubServer.Fail(StubServer.BAD_REQUEST, "商品数量不正确");
			goods += p.get("price").getAsDouble() * n;
			JsonObject l = new JsonObject();
			l.add("name", p.get("name"));
			l.addProperty("number", n);
			o.lines.add(l);
		}
		if (o.lines.isEmpty()) throw new StubServer.Fail(StubServer.BAD_REQUEST, "请选择商品");
		if (goods < st.get("sendAmount").getAsDouble())
			throw new StubServer.Fail(StubServer.BAD_REQUEST, "未达到起送价" + st.get("sendAmount").getAsString() + "元");
		double total = goods + st.get("dispatchingAmount").getAsDouble();
		double man2 = st.get("meetAmount1").getAsDouble();
		if (man2 > 0 && man2 <= total) total -= st.get("reduceAmount1").getAsDouble();
		else if (st.get("meetAmount").getAsDouble() <= total) total -= st.get("reduceAmount").getAsDouble();
		o.couponId = in.has("couponId") ? in.get("couponId").getAsLong() : 0;
		JsonObject coupon = null;
		if (o.couponId != 0) {
			for (JsonObject c : coupons(u.id))
				if (c.get("id").getAsLong() == o.couponId) coupon = c;
			if (coupon == null) throw new StubServer.Fail(StubServer.BAD_REQUEST, "优惠券不可用");
			long cs = coupon.get("shopId").getAsLong();
			if (cs != 0 && cs != shop.get("id").getAsLong()) throw new StubServer.Fail(StubServer.BAD_REQUEST, "该优惠券不能在本店使用");
			if (coupon.get("meetAmount").getAsDouble() > total) throw new StubServer.Fail(StubServer.BAD_REQUEST, "该订单暂不符合使用条件");
			total -= coupon.get("couponAmount").getAsDouble();
		}
		o.addressId = in.has("userAddressId") ? in.get("userAddressId").getAsLong() : 0;
		o.address = address(u.id, o.addressId);
		if (coupon != null) coupons(u.id).remove(coupon);
		o.seq = s.nextId();
		o.orderNo = "WM" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.seq;
		o.createdOn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		o.userId = u.id;
		o.shopId = shop.get("id").getAsLong();
		o.shop = shop;
		o.paymentType = in.has("paymentType") ? in.get("paymentType").getAsInt() : 0;
		o.remark = StubServer.text(in.get("remark"));
		o.paymentPrice = money(Math.max(total, 0.01));
		orders.put(o.orderNo, o);
		JsonObject r = new JsonObject();
		r.addProperty("orderNo", o.orderNo);
		r.addProperty("paymentPrice", o.paymentPrice);
		return r;
	}

	/** The address snapshot of the order: name, phone, region and detail of the user's address. */
	private String address(long userId, long addressId) {
		JsonObject a = s.addresses.address(userId, String.valueOf(addressId));
		if (a == null) throw new StubServer.Fail(StubServer.BAD_REQUEST, "请选择收货地址");
		return a.get("userName").getAsString() + " " + a.get("phone").getAsString() + " " + a.getAsJsonObject("province").get("name").getAsString()
				+ a.getAsJsonObject("city").get("name").getAsString() + a.getAsJsonObject("county").get("name").getAsString() + a.get("address").getAsString();
	}

	private JsonObject row(Order o) {
		JsonObject r = new JsonObject();
		StringBuilder names = new StringBuilder();
		for (JsonObject l : o.lines)
			names.append(names.length() == 0 ? "" : "、").append(l.get("name").getAsString()).append("×").append(l.get("number").getAsInt());
		r.addProperty("createdOn", o.createdOn);
		r.addProperty("orderNo", o.orderNo);
		r.addProperty("address", o.address);
		r.addProperty("status", o.status);
		r.addProperty("comment_status", o.commentStatus);
		r.add("shopName", o.shop.get("name"));
		r.addProperty("shopId", o.shopId);
		r.add("shopImg", o.shop.get("detailImg"));
		r.addProperty("deliverPhone", "");
		r.addProperty("productName", names.toString());
		r.addProperty("paymentPrice", o.paymentPrice);
		return r;
	}

	private JsonObject list(StubServer.Call c) {
		long userId = user(c, c.str("userId")).id;
		if (c.user != null && c.user.id != userId) throw new StubServer.Fail(StubServer.TOKEN_FAIL, "登录已失效，请重新登录");
		int status = c.str("status") == null ? -1 : Integer.parseInt(c.str("status"));
		int page = Math.max(1, Integer.parseInt(c.str("currentPage"))), size = Integer.parseInt(c.str("countPerPage"));
		List<Order> mine = new ArrayList<>();
		for (Order o : orders.values())
			if (o.userId == userId && (status == -1 || o.status == status)) mine.add(o);
		mine.sort((a, b) -> Long.compare(b.seq, a.seq));
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) a.add(row(mine.get(i)));
		JsonObject r = new JsonObject();
		r.add("strategyOrderList", a);
		return r;
	}

	private JsonObject detail(Order o) {
		JsonObject order = row(o);
		JsonArray lines = new JsonArray();
		for (JsonObject l : o.lines) lines.add(l);
		order.add("productDetailList", lines);
		JsonObject tree = new JsonObject();
		tree.addProperty("user_status_desc", o.status == 0 ? "订单已提交，等待支付" : o.commentStatus == 1 ? "已支付，已评价" : "已支付");
		tree.addProperty("shop_status_desc", o.status == 0 ? "" : "等待商家接单");
		tree.addProperty("driver_status_desc", "");
		JsonObject r = new JsonObject();
		r.add("strategyOrder", order);
		r.add("orderStatusTreee", tree);
		return r;
	}
}
