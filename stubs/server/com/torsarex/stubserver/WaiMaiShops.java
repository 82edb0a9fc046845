package com.torsarex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The food shops (seed "shops" with productTypeId 29): the two form posts of the takeaway home
 * (shops of a city by name; shops near a point: pages of one list in catalogue order, the city answer
 * being its first page, as the home loads more after it), a category's shops (getFenleiShopList) and
 * the home food block (/product getProductList). Every answer is {productList:[shop, ...]}, each
 * shop with its delivery terms under "strategy".
 */
final class WaiMaiShops {

	static final long FOOD = 29;
	/** How far (metres) a shop delivers: "near" lists leave out shops further away. */
	static final double RANGE = 50000;

	private final StubServer s;

	WaiMaiShops(StubServer s) {
		this.s = s;
		s.route("/strategy!androidGetStragegyShopByName.action", c -> {
			String city = c.str("cityname"), name = c.str("name");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject shop : shops(FOOD))
				if (inCity(shop, city) && (name == null || str(shop, "name").contains(name.trim()))) out.add(shop);
			return NearShops.productList(page(c, out));
		});
		s.route("/strategy!androidGetStragegyShop.action", c -> NearShops.productList(page(c, inRange(c, shops(FOOD)))));
		s.route("/strategy!request.action", c -> {
			switch (c.method) {
			case "getFenleiShopList":
				int fenlei = num(c, "fenleiId", -1);
				List<JsonObject> in = new ArrayList<>();
				for (JsonObject shop : shops(FOOD))
					if (shop.has("fenleiId") && shop.get("fenleiId").getAsInt() == fenlei) in.add(shop);
				return NearShops.productList(near(c, in));
			default:
				throw c.unknown();
			}
		});
		s.route("/product!request.action", c -> {
			switch (c.method) {
			case "getProductList":
				String city = c.str("cityname");
				List<JsonObject> out = new ArrayList<>();
				for (JsonObject shop : shops(num(c, "productTypeId", (int) FOOD)))
					if (inCity(shop, city)) out.add(shop);
				// the featured shops first: the home shows the first six as its offers
				out.sort(Comparator.comparing(shop -> !(shop.has("featured") && shop.get("featured").getAsBoolean())));
				return NearShops.productList(page(c, out));
			default:
				throw c.unknown();
			}
		});
	}

	/** The seed's shops of a product type, without their menus. */
	private List<JsonObject> shops(long productTypeId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.seed().getAsJsonArray("shops")) {
			JsonObject shop = e.getAsJsonObject();
			if (shop.has("productTypeId") && shop.get("productTypeId").getAsLong() == productTypeId) {
				JsonObject copy = shop.deepCopy();
				copy.remove("menu");
				out.add(copy);
			}
		}
		return out;
	}

	/** No city given means every city; "杭州" finds the shops of "杭州市". */
	private static boolean inCity(JsonObject shop, String city) {
		return city == null || city.trim().isEmpty() || str(shop, "city").contains(city.trim());
	}

	/** The shops within range of the call's lat/lng, in catalogue order. */
	private static List<JsonObject> inRange(StubServer.Call c, List<JsonObject> shops) {
		double lat = dbl(c, "lat"), lng = dbl(c, "lng");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject shop : shops)
			if (NearShops.metres(lat, lng, shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble()) <= RANGE) out.add(shop);
		return out;
	}

	/** The shops within range of the call's lat/lng, nearest first, one page of them. */
	private static List<JsonObject> near(StubServer.Call c, List<JsonObject> shops) {
		double lat = dbl(c, "lat"), lng = dbl(c, "lng");
		List<JsonObject> out = inRange(c, shops);
		out.sort(Comparator.comparingDouble(shop -> NearShops.metres(lat, lng, shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble())));
		return page(c, out);
	}

	/** Page currentPage (from 1) of countPerPage items. */
	private static List<JsonObject> page(StubServer.Call c, List<JsonObject> all) {
		int page = Math.max(1, num(c, "currentPage", 1)), size = num(c, "countPerPage", 20);
		if (size <= 0) size = 20;
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private static int num(StubServer.Call c, String key, int otherwise) {
		String v = c.str(key);
		if (v == null || v.trim().isEmpty()) return otherwise;
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new StubServer.Fail(StubServer.BAD_REQUEST, "参数" + key + "格式不正确");
		}
	}

	private static double dbl(StubServer.Call c, String key) {
		String v = c.str(key);
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			throw new StubServer.Fail(StubServer.BAD_REQUEST, "缺少位置信息，请先定位");
		}
	}
}
