/*
 * Drives the stub server directly over HTTP, as the app would, so order tests can seed and read
 * back carts, addresses and orders without going through screens. post builds the JSON envelope
 * {method, token, userid, params}, sends it and parses the reply. ok and refused wrap post and
 * assert the envelope's status code before unwrapping the result or the message. The cart, order
 * and address helpers all go through ok, so any reply other than 200 fails the test and shows the
 * whole reply. The last three helpers read views, started activities and the latest dialog under
 * Robolectric.
 */
package com.torsarex.app.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsarex.app.ServerTestBase;
import com.torsarex.stubserver.StubServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Posts to the stub server as the app does, to set up and check the shop's cart and orders. */
public abstract class ShopTestBase extends ServerTestBase {

	/** The reply envelope of one request (user null: no token). */
	static JsonObject post(StubServer.User u, String path, String method, JsonObject params) throws Exception {
		JsonObject req = new JsonObject();
		req.addProperty("method", method);
		// The token and userid are only added when a user is given, so a null user sends the
		// request anonymously.
		if (u != null) {
			req.addProperty("token", u.token);
			req.addProperty("userid", String.valueOf(u.id));
		}
		req.add("params", params);
		// The path is appended to server.baseUrl() as it stands, so it must begin with a slash, as
		// "/shoppingCart!request.action" does.
		HttpURLConnection con = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		con.setDoOutput(true);
		// setDoOutput makes HttpURLConnection send a POST. Closing the stream ends the body before
		// the reply is read.
		try (OutputStream out = con.getOutputStream()) {
			out.write(req.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// HttpURLConnection's getInputStream throws on an HTTP error status, so such a reply fails
		// here. The 200 and 400 codes checked below are inside the JSON body, not the HTTP status.
		try (InputStream in = con.getInputStream()) {
			// The reply is copied byte by byte and decoded once at the end, so a multibyte UTF-8
			// character is never split.
			for (int b; (b = in.read()) >= 0; ) buf.write(b);
		}
		return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
	}

	/** The result of a request that must succeed. */
	static JsonObject ok(StubServer.User u, String path, String method, JsonObject params) throws Exception {
		JsonObject r = post(u, path, method, params);
		// The whole reply is the assertion message, so a failure shows the server's status message
		// next to the unexpected code.
		assertEquals(r.toString(), 200, r.getAsJsonObject("status").get("code").getAsInt());
		return r.getAsJsonObject("result");
	}

	/** The message of a request that must be refused with code 400. */
	static String refused(StubServer.User u, String path, String method, JsonObject params) throws Exception {
		JsonObject r = post(u, path, method, params);
		assertEquals(r.toString(), 400, r.getAsJsonObject("status").get("code").getAsInt());
		return r.getAsJsonObject("status").get("message").getAsString();
	}

	/**
	 * Takes alternating keys and values: params("currentPage", 1, "countPerPage", 20) gives
	 * {"currentPage":1,"countPerPage":20}. Numbers stay JSON numbers and JsonArrays are nested.
	 * Anything else, null included, is sent as its String.valueOf text. An odd count throws
	 * ArrayIndexOutOfBoundsException, and a key that isn't a String throws ClassCastException.
	 */
	static JsonObject params(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof JsonArray) o.add((String) kv[i], (JsonArray) v);
			else o.addProperty((String) kv[i], String.valueOf(v));
		}
		return o;
	}

	static JsonObject addToCart(StubServer.User u, Object productId, int number, String propertyIds) throws Exception {
		return ok(u, "/shoppingCart!request.action", "addToShoppingCart",
				params("productId", productId, "number", number, "productPropertyIds", propertyIds));
	}

	static JsonArray cart(StubServer.User u) throws Exception {
		return ok(u, "/shoppingCart!request.action", "getShoppingCartList", new JsonObject()).getAsJsonArray("shoppingCartList");
	}

	static JsonObject first(StubServer.User u, int status) throws Exception {
		// JsonArray.get throws IndexOutOfBoundsException when the user has no order with that
		// status.
		return orders(u, status).get(0).getAsJsonObject();
	}

	static JsonArray orders(StubServer.User u, int status) throws Exception {
		// Only the first page of up to 20 orders is read.
		JsonObject p = params("currentPage", 1, "countPerPage", 20);
		// -1 stands for every status: the field is left out rather than sent.
		if (status != -1) p.addProperty("status", status);
		return ok(u, "/userOrder!request.action", "appUserOrderList", p).getAsJsonArray("orderList");
	}

	/** The user's (first) address, added when the user has none. */
	static String address(StubServer.User u) throws Exception {
		JsonArray list = ok(u, "/userAddress!request.action", "appPageList", params("currentPage", 1, "countPerPage", 20)).getAsJsonArray("UserAddressList");
		// The first listed address is reused, so repeated calls within a test add at most one
		// address.
		if (list.size() > 0) return list.get(0).getAsJsonObject().get("id").getAsString();
		ok(u, "/userAddress!request.action", "addUserAddress", params("userName", "张三", "phone", "13800000000",
				"address", "文三路1号", "countyId", 330106, "status", 1));
		// Lists again to read the id the server gave the new address. This relies on the add
		// making the list non-empty.
		return address(u);
	}

	/** Orders the cart records (ids "[a, b]") with the given total; the reply's {orderNo, paymentPrice}. */
	static JsonObject order(StubServer.User u, String cartIds, int paymentType, double price) throws Exception {
		// address(u) runs before the order is sent, so a user without an address gets one first.
		// cartIds goes through params as plain text, not as a JSON array.
		return ok(u, "/userOrder!request.action", "saveAppOrder", params("shoppingCartList", cartIds,
				"paymentType", paymentType, "paymentPrice", price, "userAddressId", address(u)));
	}

	/** The text of the view with the id in an activity or a view. */
	static String text(Object in, int id) {
		// An Activity is searched from its window's decor view. Any other argument must be a View,
		// or the cast throws.
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String next(Activity a) {
		// getNextStartedActivity consumes the intent it returns. This helper gives the fully
		// qualified class name, unlike Screens.name.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static void dialogClick(int id) {
		// Acts on whichever dialog was shown most recently.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}
}
