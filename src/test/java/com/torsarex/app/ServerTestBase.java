/*
 * Base for tests that need a live backend: one stub server per test class, reached by the app
 * through the server.url system property, plus a preference wipe before every test. logIn seeds
 * the server and the app's stored user in one step. waitFor polls a condition while draining the
 * main looper, and every subclass awaits its async replies that way.
 */
package com.torsarex.app;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server in-process and points the app at it through server.url. */
public abstract class ServerTestBase {

	/**
	 * Static, so all tests of one class share the same server and the accounts added to it.
	 */
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the OS pick a free port; baseUrl then reports the one chosen.
		server = StubServer.start(0);
		System.setProperty("server.url", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		// Cleared before stopping, so no later class inherits a URL to a dead server.
		System.clearProperty("server.url");
		server.stop();
	}

	/** The app keeps its preferences in a static field, which outlives a test: each test starts as a fresh install. */
	@Before
	public void clearPreferences() {
		org.robolectric.RuntimeEnvironment.getApplication(); // made lazily; its onCreate sets CustomPreferences up
		// Must follow the application's creation, because the preferences are only set up in its
		// onCreate.
		CustomPreferences.clear();
	}

	/** Adds an account to the server and stores it in the app as a login would; call before the screen opens. */
	protected static StubServer.User logIn(String accountNo) {
		// Every logged-in account has password 123456, and the password tests rely on that.
		StubServer.User u = server.addUser(accountNo, "123456");
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(u.id));
		o.addProperty("token", u.token);
		o.addProperty("accountNo", accountNo);
		o.addProperty("userName", accountNo);
		CustomPreferences.setUserInfo(new com.google.gson.Gson().fromJson(o, UserInfoModel.class));
		return u;
	}

	/** Idles the main looper until the condition holds (replies arrive from a worker thread). */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// A ten-second deadline; passing it fails the test rather than hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs whatever the worker thread has posted to the main thread, and the short
			// sleep gives that thread time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
