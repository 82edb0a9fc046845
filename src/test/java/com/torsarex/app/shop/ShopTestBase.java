package com.torsarex.app.shop;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;

import org.junit.After;
import org.junit.Before;

/** Each shop test starts and ends logged out (the app keeps its prefs in a static field across test classes). */
public abstract class ShopTestBase extends ServerTestBase {

	@Before
	@After
	public void logOut() {
		CustomPreferences.setUserInfo(null);
	}
}
