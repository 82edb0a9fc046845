package com.torsarex.app.address;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.model.ListAddrModel;
import com.torsarex.app.ui.activity.AddrManagerActivity;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddrManagerTest extends ServerTestBase {

	/** Adds an address through the app's request (county 330106 is 浙江省杭州市西湖区). */
	static void add(String countyId, String name, String status) throws Exception {
		final boolean[] done = {false};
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
			public Boolean call() { return list.getAdapter().getItemCount() == n && list.getChildCount() == n; }
		});
	}

	static View row(RecyclerView list, int i, int id) {
		return list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
	}

	@Test
	public void listIsEmptyForANewUserAndShowsAddedOnesAfterPullToRefresh() throws Exception {
		logIn("13900000001");
		AddrManagerActivity a = Robolectric.buildActivity(AddrManagerActivity.class).setup().get();
		final MultiStateView state = a.findViewById(R.id.multiStateView);
		RecyclerView list = a.findViewById(R.id.recyclerView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return state.getViewState() == MultiStateView.VIEW_STATE_CONTENT; }
		});
		assertEquals(0, list.getAdapter().getItemCount());

		add("330106", "张三", "0");
		add("310115", "李四", "1");
		((PtrFrameLayout) a.findViewById(R.id.ptrFrame)).autoRefresh();
		waitForRows(list, 2);
		assertEquals("李四", ((TextView) row(list, 0, R.id.username)).getText().toString());
		assertEquals("上海市上海市浦东新区文三路1号", ((TextView) row(list, 0, R.id.addr)).getText().toString());
		assertEquals("张三", ((TextView) row(list, 1, R.id.username)).getText().toString());
	}

	@Test
	public void settingADefaultLeavesOnlyThatOneAndDeleteRemovesTheRow() throws Exception {
		logIn("13900000002");
		add("330106", "张三", "1");
		add("330108", "李四", "0");
		add("330203", "王五", "0");
		AddrManagerActivity a = Robolectric.buildActivity(AddrManagerActivity.class).setup().get();
		final RecyclerView list = a.findViewById(R.id.recyclerView);
		waitForRows(list, 3);

		row(list, 2, R.id.linDefault).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return "王五".equals(listed().get(0).getUserName()); }
		});
		List<AddrModel> server = listed();
		assertEquals("1", server.get(0).getStatus());
		assertEquals("0", server.get(1).getStatus());
		assertEquals("0", server.get(2).getStatus());

		row(list, 1, R.id.linDelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.findViewById(R.id.sweet_confirm).performClick();
		waitForRows(list, 2);
		assertEquals(2, listed().size());
	}
}
