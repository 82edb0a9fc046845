/*
 * Checks the address manager list on a tall screen, so all rows are laid out. Addresses are added
 * through the app's requests behind the open screen and appear only after a refresh. Setting a
 * default changes the server's list so that only one entry has status "1", and delete asks for
 * confirmation before the row goes. Row checks read views through AddrTestBase.row.
 */
package com.torsarex.app.address;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddrManagerTest extends AddrTestBase {

	@Test
	public void listIsEmptyForANewUserAndShowsAddedOnesAfterPullToRefresh() throws Exception {
		logIn("13900000001");
		AddrManagerActivity a = Robolectric.buildActivity(AddrManagerActivity.class).setup().get();
		final MultiStateView state = a.findViewById(R.id.multiStateView);
		RecyclerView list = a.findViewById(R.id.recyclerView);
		// A new user's empty list still ends in the content state, which the test waits for before
		// checking zero items.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return state.getViewState() == MultiStateView.VIEW_STATE_CONTENT; }
		});
		assertEquals(0, list.getAdapter().getItemCount());

		// The adds bypass the screen, so the list shows them only after autoRefresh reloads it.
		add("330106", "张三", "0");
		add("310115", "李四", "1");
		((PtrFrameLayout) a.findViewById(R.id.ptrFrame)).autoRefresh();
		waitForRows(list, 2);
		// The second address, added with status "1", is listed first.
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

		// Row 2 is the third address. The test polls the server's list, because the change there,
		// with that address moved to the front, is what proves the request finished.
		row(list, 2, R.id.linDefault).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return "王五".equals(listed().get(0).getUserName()); }
		});
		List<AddrModel> server = listed();
		// Only the new default has status "1"; the former default is now "0".
		assertEquals("1", server.get(0).getStatus());
		assertEquals("0", server.get(1).getStatus());
		assertEquals("0", server.get(2).getStatus());

		// Delete shows a confirm dialog first, and only its confirm button sends the request that
		// shrinks the list.
		row(list, 1, R.id.linDelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.findViewById(R.id.sweet_confirm).performClick();
		waitForRows(list, 2);
		assertEquals(2, listed().size());
	}
}
