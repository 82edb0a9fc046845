package com.torsarex.app.waimai.order;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.OrderActivity;
import com.torsarex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** A row of the (mall) order list shows every product of its order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderRowProductsTest extends ServerTestBase {

	@After
	public void logOut() {
		CustomPreferences.setUserInfo(null); // the app keeps its prefs object in a static field
	}

	/** A request's result, posted with the user's token as the app does. */
	private static JsonObject post(StubServer.User u, String path, String method, String params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"method\":\"" + method + "\",\"token\":\"" + u.token + "\",\"userid\":\"" + u.id + "\",\"params\":" + params + "}")
					.getBytes(StandardCharsets.UTF_8));
		}
		JsonObject reply = JsonParser.parseString(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
		assertEquals(reply.toString(), 200, reply.getAsJsonObject("status").get("code").getAsInt());
		return reply.getAsJsonObject("result");
	}

	@Test
	public void aRowListsAllProductsOfItsOrder() throws Exception {
		StubServer.User u = logIn("13800009141");
		post(u, "/shoppingCart!request.action", "addToShoppingCart", "{\"productId\":2006,\"number\":1,\"productPropertyIds\":\"[]\"}");
		post(u, "/shoppingCart!request.action", "addToShoppingCart", "{\"productId\":2007,\"number\":1,\"productPropertyIds\":\"[]\"}");
		JsonArray cart = post(u, "/shoppingCart!request.action", "getShoppingCartList", "{}").getAsJsonArray("shoppingCartList");
		String ids = "[" + cart.get(0).getAsJsonObject().get("shoppingCartId").getAsString() + ", "
				+ cart.get(1).getAsJsonObject().get("shoppingCartId").getAsString() + "]";
		post(u, "/userOrder!request.action", "saveAppOrder", "{\"shoppingCartList\":\"" + ids + "\",\"paymentType\":2,\"paymentPrice\":113,\"userAddressId\":\""
				+ WaiMaiOrderRulesTest.address(u) + "\"}");

		final OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
		final ListView[] products = new ListView[1];
		waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (f.getArguments().getInt("ORDER_STATUS") == -1 && f.getView() != null) {
					RecyclerView list = f.getView().findViewById(R.id.recyclerView);
					for (int i = 0; i < list.getChildCount(); i++)
						if (list.getChildAt(i).findViewById(R.id.listView) != null) products[0] = list.getChildAt(i).findViewById(R.id.listView);
				}
			return products[0] != null;
		});
		assertEquals(2, products[0].getAdapter().getCount());
		assertEquals(2, products[0].getChildCount());
		View first = products[0].getChildAt(0), second = products[0].getChildAt(1);
		assertEquals(products[0].getHeight(), second.getBottom());
		assertEquals(first.getHeight(), second.getHeight());
	}
}
