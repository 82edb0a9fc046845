/*
 * Drives RequestApi's calls against the stub server that ServerTestBase starts, and checks what
 * reaches the app's callback. Each outcome is appended to the shared calls list by record, and
 * awaitCall idles the main looper until the first entry arrives. The tests compare replies with
 * the server's seed data, and point server.url at a closed port for the network-error path. They
 * store fake or real tokens through CustomPreferences, and feed raw strings straight to a
 * ResultParser subclass to pin how status codes are dispatched.
 */
package com.torsarex.app;

import android.content.Context;

import com.google.gson.JsonObject;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.NearShopProduceListModel;
import com.torsarex.app.model.StartModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.net.HttpComponent;
import com.torsarex.app.net.data.ResultParser;
import com.torsarex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RequestApiTest extends ServerTestBase {

	private Context context;
	/**
	 * Every callback made by record writes here. JUnit makes a fresh instance per test, so the
	 * list starts empty; tests that make several calls clear it between them.
	 */
	private final List<String> calls = new ArrayList<>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	/** Records what the app's callback gets. */
	private <T> RequestApi.ResponseMoldel<T> record(final Object[] model) {
		return new RequestApi.ResponseMoldel<T>() {
			public void onSuccess(T m) { model[0] = m; calls.add("success"); }
			public void onFailure(int code, String msg) { calls.add("failure " + code + " " + msg); }
			public void onTokenFail() { calls.add("tokenFail"); }
		};
	}

	/**
	 * Returns as soon as any callback has fired, whatever its kind; the test then reads
	 * calls.get(0) to see which one it was.
	 */
	private void awaitCall() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return !calls.isEmpty(); }
		});
	}

	@Test
	public void startDateIsTheServersStartImage() throws Exception {
		Object[] model = new Object[1];
		RequestApi.getStartDate(this.<StartModel>record(model));
		awaitCall();
		// The expected values come from the "start" object of the server's seed, so the test
		// follows whatever data the stub serves.
		JsonObject start = server.seed().getAsJsonObject("start");
		assertEquals("success", calls.get(0));
		assertEquals(start.get("img").getAsString(), ((StartModel) model[0]).getImgUrl());
		assertEquals(start.get("linkedUrl").getAsString(), ((StartModel) model[0]).getResultUrl());
	}

	@Test
	public void versionCodeIsTheServersVersion() throws Exception {
		Object[] model = new Object[1];
		RequestApi.getVersionCode(this.<String>record(model));
		awaitCall();
		assertEquals(server.seed().get("version").getAsString(), model[0]);
	}

	@Test
	public void unreachableServerGivesTheNetErrorText() throws Exception {
		// Binding port 0 gets a free port from the OS; closing it at once leaves a port where
		// connections are refused.
		ServerSocket socket = new ServerSocket(0);
		int freePort = socket.getLocalPort();
		socket.close();
		System.setProperty("server.url", "http://127.0.0.1:" + freePort);
		try {
			RequestApi.getVersionCode(this.<String>record(new Object[1]));
			awaitCall();
		} finally {
			// Restored in finally, so later tests still reach the stub server even if the wait
			// times out.
			System.setProperty("server.url", server.baseUrl());
		}
		// An unreachable server surfaces as onFailure with code -1 and the app's net_error text.
		assertEquals("failure -1 " + context.getString(R.string.net_error), calls.get(0));
	}

	@Test
	public void nearProductsComeInPagesOfTheSizeAsked() throws Exception {
		Object[] model = new Object[1];
		// The expected list size of 2 matches the last argument passed.
		RequestApi.getNearDetail(-1, 0, -1, 120.16, 30.28, 3000, 1, 2, this.<NearShopProduceListModel>record(model));
		awaitCall();
		assertEquals(2, ((NearShopProduceListModel) model[0]).getList().size());
	}

	@Test
	public void storedTokenIsCheckedWhereACallNeedsTheUser() throws Exception {
		StubServer.User user = server.addUser("13800000001", "secret1");
		// A token the server never issued, stored with a real user id, must end in onTokenFail for
		// a call that needs the user.
		storeUser(String.valueOf(user.id), "not-a-token");
		RequestApi.getUserInfo(this.<UserInfoModel>record(new Object[1]));
		awaitCall();
		assertEquals("tokenFail", calls.get(0));

		calls.clear(); // a call that needs no user goes through, as if no token had been sent
		RequestApi.getVersionCode(this.<String>record(new Object[1]));
		awaitCall();
		assertEquals("success", calls.get(0));

		calls.clear();
		// With the server's own token the same call succeeds, so the failure above came from the
		// token alone.
		storeUser(String.valueOf(user.id), user.token);
		RequestApi.getUserInfo(this.<UserInfoModel>record(new Object[1]));
		awaitCall();
		assertEquals("success", calls.get(0));
	}

	private void storeUser(String id, String token) {
		// Only id and token are set on the stored model.
		UserInfoModel user = new com.google.gson.Gson().fromJson(
				"{\"id\":\"" + id + "\",\"token\":\"" + token + "\"}", UserInfoModel.class);
		CustomPreferences.setUserInfo(user);
	}

	@Test
	public void resultParserDispatchesOnTheStatusCode() {
		final List<String> got = new ArrayList<>();
		// The local subclass records each dispatch. Nothing but the constructor is ever called on
		// the instances, so parsing and dispatch happen during construction.
		class Parser extends ResultParser {
			Parser(String response) { super(response); }
			public void onSuccess(String result) { got.add("success " + result); }
			public void onFail(int code, String msg) { got.add("fail " + code + " " + msg); }
			public void onTokenFail() { got.add("tokenFail"); }
		}
		new Parser("{\"status\":{\"code\":200,\"message\":\"ok\"},\"result\":{\"a\":1}}");
		// Code 1107 goes to onTokenFail instead of onFail.
		new Parser("{\"status\":{\"code\":1107,\"message\":\"expired\"},\"result\":{}}");
		// Any other non-200 code passes the server's code and message to onFail unchanged.
		new Parser("{\"status\":{\"code\":1002,\"message\":\"密码错误\"},\"result\":{}}");
		// A body that is not JSON is reported like a network failure, with code -1 and net_error.
		new Parser("<html>bad gateway</html>");
		assertEquals("success {\"a\":1}", got.get(0));
		assertEquals("tokenFail", got.get(1));
		assertEquals("fail 1002 密码错误", got.get(2));
		assertEquals("fail -1 " + context.getString(R.string.net_error), got.get(3));
	}

	@Test
	public void serverUrlReplacesSchemeAndHostOnly() {
		// When the property is set, the scheme and host are swapped for it whether the URL is http
		// or https. The path is kept, and the property's trailing slash does not double the
		// separator.
		System.setProperty("server.url", "http://127.0.0.1:9/");
		assertEquals("http://127.0.0.1:9/indexPic!request.action",
				HttpComponent.serverUrl("http://203.0.113.10/indexPic!request.action"));
		assertEquals("http://127.0.0.1:9/user!request.action",
				HttpComponent.serverUrl("https://203.0.113.10/user!request.action"));
		// With no property set, the URL comes back unchanged.
		System.clearProperty("server.url");
		assertEquals("http://203.0.113.36/strategy!androidGetStragegyShop.action?",
				HttpComponent.serverUrl("http://203.0.113.36/strategy!androidGetStragegyShop.action?"));
		// Reset for any test in this class that runs afterwards.
		System.setProperty("server.url", server.baseUrl());
	}
}
