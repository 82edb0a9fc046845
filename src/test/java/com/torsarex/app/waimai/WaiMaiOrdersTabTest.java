/*
 * Checks the my-orders tab of WaiMaiActivity, once logged out and once with data seeded through
 * the same RequestApi calls the app makes. into and await turn a callback into a value: into
 * appends the reply to a list, and await polls until the list is non-empty and removes the first
 * entry. Calls must therefore be awaited one at a time, in order. The logged-in test adds an
 * address and places 21 orders, then checks the first row, paging, refresh and the detail
 * hand-off.
 */
package com.torsarex.app.waimai;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListAddrModel;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.model.waimai.WaiMaiCommitOrderModel;
import com.torsarex.app.model.waimai.WaiMaiCommitOrderProductModel;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.ui.activity.WaiMaiActivity;
import com.torsarex.app.ui.activity.WaiMaiOrderOrderDetailActivity;
import com.torsarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The my-orders tab of the takeaway home. */
@RunWith(RobolectricTestRunner.class)
public class WaiMaiOrdersTabTest extends WaiMaiTestBase {

	/** The reply a call gives its callback: the model, or the refusal's message. */
	private static <T> RequestApi.ResponseMoldel<T> into(final List<Object> out) {
		// Failures are added as strings, so a refused call surfaces as a ClassCastException at the
		// caller's cast rather than as a timeout.
		return new RequestApi.ResponseMoldel<T>() {
			public void onSuccess(T m) { out.add(m); }
			public void onFailure(int code, String msg) { out.add("failure " + msg); }
			public void onTokenFail() { out.add("tokenFail"); }
		};
	}

	private static Object await(final List<Object> out) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return !out.isEmpty(); }
		});
		// Removes what it returns, so one list can be reused for the next call, as addAddress
		// does.
		return out.remove(0);
	}

	/** The stored user adds an address, as the address screen does; returns its id. */
	private static long addAddress() throws Exception {
		List<Object> out = new ArrayList<>();
		// The add reply is awaited only to keep calls in order. The id is read from entry 0 of the
		// first page of up to 20 addresses.
		RequestApi.addAddr("330106", "张三", "13800000000", "文三路1号", "1", WaiMaiOrdersTabTest.<Object>into(out));
		await(out);
		RequestApi.getAddrList(1, 20, WaiMaiOrdersTabTest.<ListAddrModel>into(out));
		return Long.valueOf(((ListAddrModel) await(out)).getUserAddressList().get(0).getId());
	}

	/** Places an order of two set meals at the first shop, as the checkout does; returns its number. */
	private static String placeOrder(StubServer.User user, long addressId) throws Exception {
		// One line of two of product 3001 at shop 1001. The test below expects this to show as the
		// shop's set meal ×2 with a total of 39.0.
		WaiMaiCommitOrderModel order = new WaiMaiCommitOrderModel();
		order.setUserId(user.id);
		order.setShopId(1001);
		order.setUserAddressId(addressId);
		order.setRemark("");
		WaiMaiCommitOrderProductModel line = new WaiMaiCommitOrderProductModel();
		line.setProId(3001);
		line.setCount(2);
		ArrayList<WaiMaiCommitOrderProductModel> lines = new ArrayList<>();
		lines.add(line);
		order.setOrders(lines);
		List<Object> out = new ArrayList<>();
		RequestApi.waiMaiOrderCommit(order, WaiMaiOrdersTabTest.<PropertyModel>into(out));
		return ((PropertyModel) await(out)).getOrderNo();
	}

	private static WaiMaiActivity openOrdersTab() {
		WaiMaiActivity home = Robolectric.buildActivity(WaiMaiActivity.class).setup().get();
		home.findViewById(R.id.layout_waimai_order).performClick();
		ViewPager pager = home.findViewById(R.id.vpager_wamimai_content);
		assertEquals(1, pager.getCurrentItem());
		// The tab click starts a smooth scroll. Since nothing draws here, computeScroll is called
		// by hand every 20 ms of looper time for 50 frames, a full second, so the page settles
		// before the asserts.
		for (int frame = 0; frame < 50; frame++) { // the frames that run the slide (the host draws none)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.computeScroll();
		}
		return home;
	}

	@Test
	public void loggedOutTheTabAsksToLogIn() {
		WaiMaiActivity home = openOrdersTab();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_waimai_order_none).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layout_waimai_order_has).getVisibility());
		// Logged out, the list has no rows adapter at all.
		assertNull(rows((PushPullList) home.findViewById(R.id.listview_waimai_order)));
	}

	@Test
	public void loggedInTheTabPagesTheUsersOrdersAndARowOpensItsDetail() throws Exception {
		StubServer.User other = logIn("13900000083");
		// Another user's order exists, so the later count of 20 and 21 rows shows that only the
		// caller's orders are listed.
		placeOrder(other, addAddress()); // another user's order is not listed
		StubServer.User user = logIn("13900000082");
		long address = addAddress();
		String newest = null;
		// 21 orders make one full page of 20 plus one more. Load more must add exactly that one
		// row, and a pull refresh must bring the list back to 20.
		for (int i = 0; i < 21; i++) newest = placeOrder(user, address);
		WaiMaiActivity home = openOrdersTab();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_waimai_order_has).getVisibility());
		PushPullList list = home.findViewById(R.id.listview_waimai_order);
		waitForRows(list, 20);

		View row = rows(list).getView(0, null, list);
		assertEquals("川味小馆", text(row, R.id.text_waimai_order_shopname));
		assertEquals("川味小馆招牌套餐×2", text(row, R.id.text_wawimai_order_allname));
		// A freshly placed order is shown as awaiting payment.
		assertEquals("待付款", text(row, R.id.text_waimai_order_state));
		assertEquals("39.0", text(row, R.id.text_waimai_order_allmoney));

		scrollToEnd(list);
		waitForRows(list, 21);
		pull(list);
		waitForRows(list, 20);

		// The header count is the position of the first data row. It must open the last order
		// placed, so the list runs newest first.
		int position = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(WaiMaiOrderOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(newest, detail.getStringExtra("orderNo"));

		failedMoreAndRefreshEnd(list, 21);
	}
}
