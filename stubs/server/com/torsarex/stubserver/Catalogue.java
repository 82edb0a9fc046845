package com.torsarex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The shop's catalogue over the seed: banners (/banner), product types (/productType), product lists
 * and details (/product), each user's wishes (/mywish) and the help and about pages (/pageSet).
 */
final class Catalogue {
	private final StubServer s;
	/** Wished product ids by user id, in the order they were added. */
	private final Map<Long, Set<String>> wishes = new ConcurrentHashMap<>();

	Catalogue(StubServer s) {
		this.s = s;
		s.route("/banner!request.action", c -> {
			switch (c.method) {
			case "getAppBannerList":
				JsonObject r = new JsonObject();
				r.add("bannerList", s.seed().get("banners"));
				r.add("productList", array(products(p -> has(p, "isRecommend"))));
				List<JsonElement> news = products(p -> has(p, "isNew"));
				r.add("newProductList", array(news.subList(0, Math.min(4, news.size()))));
				return r;
			default:
				throw c.unknown();
			}
		});
		s.route("/productType!request.action", c -> {
			switch (c.method) {
			case "getProductTypeList":
				List<JsonElement> types = new ArrayList<>();
				for (JsonElement t : s.seed().getAsJsonArray("types"))
					if (c.str("type") == null || c.str("type").equals(StubServer.text(t.getAsJsonObject().get("type")))) types.add(t);
				JsonObject r = new JsonObject();
				r.add("typeList", array(types));
				return r;
			default:
				throw c.unknown();
			}
		});
		s.route("/product!request.action", c -> {
			switch (c.method) {
			case "getNewProduct":
				return page(c, products(p -> has(p, "isNew") && inCity(p, c.str("cityname"))));
			case "getRecommendProduct":
				return page(c, products(p -> has(p, "isRecommend") && inCity(p, c.str("cityname"))));
			case "getAppProductList":
				String typeId = c.str("productTypeId");
				return page(c, products(p -> typeId == null || "-1".equals(typeId) || typeId.equals(StubServer.text(p.get("productTypeId")))));
			case "getAppProductsByType":
				return page(c, products(p -> (c.str("type") == null || c.str("type").equals(StubServer.text(p.get("mainType"))))
						&& inCity(p, c.str("cityname"))));
			case "getProductDetail":
				JsonObject p = product(c.str("productId")).deepCopy();
				p.addProperty("isMywish", c.user != null && wishes(c.user).contains(c.str("productId")) ? 1 : 0);
				return p;
			default:
				throw c.unknown();
			}
		});
		s.route("/mywish!request.action", c -> {
			switch (c.method) {
			case "isMywish": {
				Set<String> w = wishes(c.needUser());
				String id = StubServer.text(product(c.str("productId")).get("id"));
				boolean on = !w.remove(id) && w.add(id);
				JsonObject r = new JsonObject();
				r.addProperty("isMywish", on ? 1 : 0);
				c.message = on ? "收藏成功" : "取消收藏成功";
				return r;
			}
			case "getAppMywishList": {
				List<String> ids = new ArrayList<>(wishes(c.needUser()));
				Collections.reverse(ids);
				List<JsonElement> list = new ArrayList<>();
				String type = c.str("type") == null ? "0" : c.str("type");
				for (String id : ids) {
					JsonObject p = product(id);
					if (type.equals(StubServer.text(p.get("productType")))) list.add(p);
				}
				return page(c, list);
			}
			default:
				throw c.unknown();
			}
		});
		s.route("/pageSet!request.action", c -> {
			switch (c.method) {
			case "getAppPageSet":
				JsonElement page = c.str("alias") == null ? null : s.seed().getAsJsonObject("pages").get(c.str("alias"));
				if (page == null) throw new StubServer.Fail(StubServer.BAD_REQUEST, "页面不存在");
				return page;
			default:
				throw c.unknown();
			}
		});
	}

	private Set<String> wishes(StubServer.User u) {
		return wishes.computeIfAbsent(u.id, k -> Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
	}

	private JsonObject product(String id) {
		for (JsonElement p : s.seed().getAsJsonArray("products"))
			if (StubServer.text(p.getAsJsonObject().get("id")).equals(id)) return p.getAsJsonObject();
		throw new StubServer.Fail(StubServer.BAD_REQUEST, "商品不存在或已下架");
	}

	private List<JsonElement> products(Predicate<JsonObject> keep) {
		List<JsonElement> out = new ArrayList<>();
		for (JsonElement p : s.seed().getAsJsonArray("products"))
			if (keep.test(p.getAsJsonObject())) out.add(p);
		return out;
	}

	private static boolean has(JsonObject p, String flag) {
		return p.has(flag) && p.get(flag).getAsBoolean();
	}

	/** No city (none located yet) keeps every product; "杭州" and "杭州市" are the same city. */
	private static boolean inCity(JsonObject p, String city) {
		if (city == null || city.trim().isEmpty() || !p.has("city")) return true;
		String a = p.get("city").getAsString().replaceAll("市$", ""), b = city.trim().replaceAll("市$", "");
		return a.equals(b);
	}

	/** One page of the list: {productList, currentPage, pageCount}; pages count from 1. */
	private static JsonObject page(StubServer.Call c, List<JsonElement> all) {
		int page = Math.max(1, num(c.str("currentPage"), 1)), size = Math.max(1, num(c.str("countPerPage"), 20));
		int from = Math.min(all.size(), (page - 1) * size);
		JsonObject r = new JsonObject();
		r.add("productList", array(all.subList(from, Math.min(all.size(), from + size))));
		r.addProperty("currentPage", page);
		r.addProperty("pageCount", (all.size() + size - 1) / size);
		return r;
	}

	private static int num(String v, int otherwise) {
		try {
			return v == null ? otherwise : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static JsonArray array(List<JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) a.add(e);
		return a;
	}
}
