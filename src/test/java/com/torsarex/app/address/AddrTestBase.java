/*
 * Helpers for the address tests call RequestApi directly and wait on their callbacks. Each helper
 * stores the answer in a one-element array that the waitFor condition polls, and turns onFailure
 * or onTokenFail into an immediate test failure. waitForRows and row read the RecyclerView in
 * tests, and row only works once waitForRows has seen the rows laid out.
 */
package com.torsarex.app.address;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.model.ListAddrModel;

import org.junit.After;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/** What the address tests share: adding and listing through the app's requests, the list's rows. */
abstract class AddrTestBase extends ServerTestBase {

	/** CustomPreferences keeps its first SharedPreferences in a static: the user and the chosen address outlive a test. */
	@After
	public void logOut() {
		CustomPreferences.removeUserInfo();
		CustomPreferences.setAddressInSucess(null);
	}

	/** Adds an address through the app's request (county 330106 is 浙江省杭州市西湖区). */
	static void add(String countyId, String name, String status) throws Exception {
		// A one-element array, because the anonymous callback can only capture effectively final
		// locals but still needs to flag completion.
		final boolean[] done = {false};
		// Every address gets the same phone and street detail, which the tests then expect in form
		// fields and list rows.
		RequestApi.addAddr(countyId, name, "13800000000", "文三路1号", status, new RequestApi.ResponseMoldel<Object>() {
			public void onSuccess(Object o) { done[0] = true; }
			public void onFailure(int code, String msg) { fail(code + " " + msg); }
			public void onTokenFail() { fail("token"); }
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return done[0]; }
		});
	}

	/** The user's addresses as the server lists them. */
	static List<AddrModel> listed() throws Exception {
		final ListAddrModel[] got = {null};
		// Reads page 1 with 20 entries, so only the first 20 addresses are ever returned.
		RequestApi.getAddrList(1, 20, new RequestApi.ResponseMoldel<ListAddrModel>() {
			public void onSuccess(ListAddrModel m) { got[0] = m; }
			public void onFailure(int code, String msg) { fail(code + " " + msg); }
			public void onTokenFail() { fail("token"); }
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return got[0] != null; }
		});
		return got[0].getUserAddressList();
	}

	static void waitForRows(final RecyclerView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			// Checks both counts: the adapter count alone can match before the RecyclerView lays
			// out its rows, and row() needs those laid-out rows.
			public Boolean call() { return list.getAdapter().getItemCount() == n && list.getChildCount() == n; }
		});
	}

	static View row(RecyclerView list, int i, int id) {
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
		// throws unless waitForRows has passed first.
		return list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
	}
}
