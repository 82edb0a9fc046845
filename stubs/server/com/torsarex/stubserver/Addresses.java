package com.torsarex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users' delivery addresses (/userAddress) and the regions they are picked from (/province, the
 * seed's "provinces"). At most one address of a user has status "1" (the default); it is listed first.
 */
final class Addresses {

	private final StubServer s;
	private final Map<Long, List<JsonObject>> byUser = new ConcurrentHashMap<>();

	Addresses(StubServer s) {
		this.s = s;
		s.route("/province!request.action", c -> {
			switch (c.method) {
			case "appAllPageList":
				JsonObject r = new JsonObject();
				r.add("provinces", s.seed().get("provinces"));
				return r;
			default:
				throw c.unknown();
			}
		});
		s.route("/userAddress!request.action", c -> {
			switch (c.method) {
			case "appPageList":
				return page(c);
			case "addUserAddress":
				save(c, new JsonObject());
				return null;
			case "updateUserAddress":
				save(c, find(c.needUser().id, c.str("userAddressId")));
				return null;
			case "updateUserAddressStatus":
				setDefault(c.needUser().id, find(c.needUser().id, c.str("userAddressId")));
				return null;
			case "deleteUserAddressList":
				List<String> ids = c.list("userAddressList");
				list(c.needUser().id).removeIf(a -> ids.contains(a.get("id").getAsString()));
				return null;
			default:
				throw c.unknown();
			}
		});
	}

	/**
	 * One address of the user, for an order's snapshot: a copy with id, userName, phone, address (the
	 * detail), status and province, city, county ({id, name} each); null when the user has no such address.
	 */
	public JsonObject address(long userId, String addressId) {
		JsonObject a = stored(userId, addressId);
		return a == null ? null : a.deepCopy();
	}

	private synchronized List<JsonObject> list(long userId) {
		return byUser.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	private JsonObject stored(long userId, String id) {
		for (JsonObject a : list(userId))
			if (a.get("id").getAsString().equals(id)) return a;
		return null;
	}

	private JsonObject find(long userId, String id) {
		JsonObject a = stored(userId, id);
		if (a == null) throw new StubServer.Fail(StubServer.BAD_REQUEST, "地址不存在");
		return a;
	}

	private Object page(StubServer.Call c) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject a : list(c.needUser().id))
			if ("1".equals(a.get("status").getAsString())) all.add(0, a); else all.add(a);
		int page = c.str("currentPage") == null ? 1 : Integer.parseInt(c.str("currentPage"));
		int size = c.str("countPerPage") == null ? 20 : Integer.parseInt(c.str("countPerPage"));
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) rows.add(all.get(i));
		JsonObject r = new JsonObject();
		r.add("UserAddressList", rows);
		r.addProperty("currentPage", page);
		r.addProperty("pageCount", (all.size() + size - 1) / size);
		return r;
	}

	/** Fills the address from the call's fields (each required, as the app's form asks) and keeps it. */
	private void save(StubServer.Call c, JsonObject a) {
		long userId = c.needUser().id;
		JsonObject[] region = county(c.str("countyId"));
		if (region == null) throw new StubServer.Fail(StubServer.BAD_REQUEST, "请选择所在地区");
		String[][] fields = {{"userName", "请输入收货人姓名"}, {"address", "请输入详细地址"}, {"phone", "请输入联系电话"}};
		for (String[] f : fields)
			if (c.str(f[0]) == null || c.str(f[0]).trim().isEmpty()) throw new StubServer.Fail(StubServer.BAD_REQUEST, f[1]);
		for (String[] f : fields) a.addProperty(f[0], c.str(f[0]).trim());
		String[] levels = {"province", "city", "county"};
		for (int i = 0; i < 3; i++) {
			JsonObject area = new JsonObject();
			area.addProperty("id", region[i].get("id").getAsString());
			area.add("name", region[i].get("name"));
			a.add(levels[i], area);
		}
		if (!a.has("id")) {
			a.addProperty("id", String.valueOf(s.nextId()));
			a.addProperty("status", "0");
			list(userId).add(a);
		}
		if ("1".equals(c.str("status"))) setDefault(userId, a);
		else a.addProperty("status", "0");
	}

	private void setDefault(long userId, JsonObject a) {
		for (JsonObject x : list(userId)) x.addProperty("status", x == a ? "1" : "0");
	}

	/** The seed's province, city and county of a county id, or null. */
	private JsonObject[] county(String countyId) {
		if (countyId == null) return null;
		for (JsonElement p : s.seed().getAsJsonArray("provinces"))
			for (JsonElement ci : p.getAsJsonObject().getAsJsonArray("cities"))
				for (JsonElement co : ci.getAsJsonObject().getAsJsonArray("counties"))
					if (co.getAsJsonObject().get("id").getAsString().equals(countyId))
						return new JsonObject[] {p.getAsJsonObject(), ci.getAsJsonObject(), co.getAsJsonObject()};
		return null;
	}
}
