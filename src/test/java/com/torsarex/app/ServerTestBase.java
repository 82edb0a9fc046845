package com.torsarex.app;

import android.os.Looper;

import com.torsarex.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server in-process and points the app at it through server.url. */
public abstract class ServerTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("server.url", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("server.url");
		server.stop();
	}

	/** Idles the main looper until the condition holds (replies arrive from a worker thread). */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
