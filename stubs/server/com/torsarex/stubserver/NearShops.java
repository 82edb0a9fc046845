package com.torsarex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The find tab's backend: the near-shop types, nearby shops (seed "shops" with a typeId, their
 * products are the seed "products" with that shopId), a shop's products, keyword search, and the
 * friend circle (seed "posts" plus what users publish).
 * Nearby shops: within {@code distance} metres of (lat, lng), of {@code typeId} (-1 all), nearest
 * first; each shop's products keep those in the price band {@code priceArea} (-1 all, 0 under 50,
 * 1 50 to 100, 2 100 to 200, 3 200 and up; a shop with none in the band drops out), sorted by price
 * ({@code sortBy} 0 descending, 1 ascending), at most three.
 */
final class NearShops {

	private static final double[] BANDS = {0, 50, 100, 200, Double.MAX_VALUE};
	private final StubServer s;
	private final List<JsonObject> posts = new ArrayList<>();

	NearShops(StubServer s) {
		this.s = s;
		for (JsonElement e : s.seed().getAsJsonArray("posts")) posts.add(e.getAsJsonObject());
		s.route("/productType!request.action", c -> {
			switch (c.method) {
			case "webProductTypeList":
				JsonObject r = new JsonObject();
				r.add("productTypeList", s.seed().get("types"));
				return r;
			default:
				throw c.unknown();
			}
		});
		s.route("/product!request.action", c -> {
			switch (c.method) {
			case "getNearProduct":
				return productList(near(c));
			case "getShopDetailById":
				JsonObject shop = shop((long) num(c, "productId", 0));
				if (shop == null) throw new StubServer.Fail(StubServer.BAD_REQUEST, "商家不存在");
				List<JsonObject> one = new ArrayList<>();
				one.add(withProducts(shop, products(shop.get("id").getAsLong()), Integer.MAX_VALUE));
				return productList(one);
			case "getProductsByKeyWord":
				return productList(search(c.str("keyWord"), c.str("cityname")));
			default:
				throw c.unknown();
			}
		});
		s.route("/friendCircle!request.action", c -> {
			switch (c.method) {
			case "getAppFriendCircleList":
				return friendCircle((int) num(c, "currentPage", 1), (int) num(c, "countPerPage", 10));
			case "publishArticle":
				return publish(c);
			default:
				throw c.unknown();
			}
		});
	}

	private static double num(StubServer.Call c, String key, double dflt) {
		String v = c.str(key);
		return v == null || v.isEmpty() ? dflt : Double.parseDouble(v);
	}

	/** The reply {productList:[…]} of the shop and product lists. */
	static JsonObject productList(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) a.add(o);
		JsonObject r = new JsonObject();
		r.add("productList", a);
		return r;
	}

	/** The find tab's shops (those with a typeId). */
	private List<JsonObject> shops() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.seed().getAsJsonArray("shops")) {
			if (e.getAsJsonObject().has("typeId")) out.add(e.getAsJsonObject());
		}
		return out;
	}

	private JsonObject shop(long id) {
		for (JsonObject o : shops()) {
			if (o.get("id").getAsLong() == id) return o;
		}
		return null;
	}

	private List<JsonObject> products(long shopId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.seed().getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			if (p.has("shopId") && p.get("shopId").getAsLong() == shopId) out.add(p);
		}
		return out;
	}

	/** A product as the lists read it; productType is the given one (search: 1 = product). */
	private static JsonObject product(JsonObject p, long productType, JsonObject shop) {
		JsonObject o = new JsonObject();
		for (String k : new String[]{"id", "name", "img", "detailImg", "introduce", "address"}) o.add(k, p.get(k));
		o.addProperty("price", p.get("price").getAsString());
		o.addProperty("productType", productType);
		o.add("lat", shop.get("lat"));
		o.add("lng", shop.get("lng"));
		return o;
	}

	private static JsonObject withProducts(JsonObject shop, List<JsonObject> products, int max) {
		JsonObject o = shop.deepCopy();
		JsonArray sun = new JsonArray();
		for (JsonObject p : products) {
			if (sun.size() < max) sun.add(product(p, p.get("productType").getAsLong(), shop));
		}
		o.add("sunList", sun);
		return o;
	}

	private List<JsonObject> near(StubServer.Call c) {
		long typeId = (long) num(c, "typeId", -1);
		final int sortBy = (int) num(c, "sortBy", 0);
		int band = (int) num(c, "priceArea", -1);
		final double lat = num(c, "lat", 0), lng = num(c, "lng", 0);
		double distance = num(c, "distance", 3000);
		int page = (int) num(c, "currentPage", 1), count = (int) num(c, "countPerPage", 10);
		if (band < -1 || band > 3) throw new StubServer.Fail(StubServer.BAD_REQUEST, "价格区间不正确");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject shop : shops()) {
			if (typeId != -1 && shop.get("typeId").getAsLong() != typeId) continue;
			if (metres(lat, lng, shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble()) > distance) continue;
			List<JsonObject> ps = new ArrayList<>();
			for (JsonObject p : products(shop.get("id").getAsLong())) {
				double price = p.get("price").getAsDouble();
				if (band == -1 || price >= BANDS[band] && price < BANDS[band + 1]) ps.add(p);
			}
			if (band != -1 && ps.isEmpty()) continue;
			ps.sort(Comparator.comparingDouble(p -> (sortBy == 1 ? 1 : -1) * p.get("price").getAsDouble()));
			found.add(withProducts(shop, ps, 3));
		}
		found.sort(Comparator.comparingDouble(o -> metres(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble())));
		int from = Math.max(0, (page - 1) * count);
		return from >= found.size() ? new ArrayList<JsonObject>() : found.subList(from, Math.min(found.size(), from + count));
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Shops (productType 0) and products (1) whose name holds the keyword, in the city when one is given. */
	private List<JsonObject> search(String keyWord, String city) {
		List<JsonObject> out = new ArrayList<>();
		if (keyWord == null || keyWord.trim().isEmpty()) return out;
		String k = keyWord.trim().toLowerCase();
		for (JsonObject shop : shops()) {
			if (city != null && !city.isEmpty() && !city.equals(shop.get("city").getAsString())) continue;
			if (shop.get("name").getAsString().toLowerCase().contains(k)) {
				JsonObject o = shop.deepCopy();
				o.addProperty("productType", 0);
				out.add(o);
			}
			for (JsonObject p : products(shop.get("id").getAsLong())) {
				if (p.get("name").getAsString().toLowerCase().contains(k)) out.add(product(p, 1, shop));
			}
		}
		return out;
	}

	/** Newest first (the seed's posts are in date order), one page. */
	private JsonObject friendCircle(int page, int count) {
		JsonArray list = new JsonArray();
		synchronized (posts) {
			for (int i = Math.max(0, (page - 1) * count); i < posts.size() && i < page * count; i++) {
				list.add(posts.get(posts.size() - 1 - i));
			}
		}
		JsonObject r = new JsonObject();
		r.add("list", list);
		return r;
	}

	private JsonObject publish(StubServer.Call c) {
		StubServer.User u = c.needUser();
		String content = c.str("content");
		if (content == null || content.trim().isEmpty()) throw new StubServer.Fail(StubServer.BAD_REQUEST, "请输入要发布的内容");
		JsonArray imgs = new JsonArray();
		for (String k : new String[]{"imgUrl1", "imgUrl2", "imgUrl3"}) {
			String url = c.str(k);
			if (url != null && !url.isEmpty()) imgs.add(url);
		}
		JsonObject post = new JsonObject();
		post.addProperty("userId", u.id);
		post.addProperty("username", u.userName != null ? u.userName : u.accountNo);
		post.addProperty("headImgUrl", u.imageUrl != null ? u.imageUrl : s.baseUrl() + "/img/avatar.png");
		post.addProperty("content", content);
		post.addProperty("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		post.add("friendCircleImgList", imgs);
		synchronized (posts) {
			posts.add(post);
		}
		JsonObject r = new JsonObject();
		r.addProperty("resCode", StubServer.OK);
		return r;
	}
}
