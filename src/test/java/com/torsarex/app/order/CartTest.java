package com.torsarex.app.order;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.OrderCommitActivity;
import com.torsarex.app.ui.activity.ShopCarActivity;
import com.torsarex.app.ui.activity.ShopCarSecondActivity;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends ShopTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The stepper's "-" (0) or "+" (2) cell in a row. */
	private static void step(View row, int cell) {
		((ViewGroup) row.findViewById(R.id.addAndSubCart)).getChildAt(cell).performClick();
	}

	@Test
	public void loggedOutTheCartOffersLoginWithoutAsking() throws Exception {
		CustomPreferences.setUserInfo(null);
		for (Class<? extends Activity> c : java.util.Arrays.asList(ShopCarSecondActivity.class, ShopCarActivity.class)) {
			Activity cart = Robolectric.buildActivity(c).setup().get();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, cart.findViewById(R.id.relNoLogin).getVisibility());
			assertNull(ShadowDialog.getLatestDialog());
			cart.findViewById(R.id.textToLogin).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void rowsSelectionTotalsQuantitiesDeleteAndCheckout() throws Exception {
		StubServer.User u = logIn("13900000011");
		addToCart(u, 2001, 2, "[501, 511]");
		addToCart(u, 2006, 1, "[]");
		Activity cart = Robolectric.buildActivity(ShopCarSecondActivity.class).setup().get();
		final RecyclerView list = cart.findViewById(R.id.recyclerView);
		waitFor(() -> list.getChildCount() >= 2);
		View tee = list.getChildAt(0), candle = list.getChildAt(1);
		assertEquals("纯棉T恤", text(tee, R.id.textName));
		assertEquals("M 黑色 ", text(tee, R.id.textContent));
		assertEquals("¥ 59.00", text(tee, R.id.textDoudaValue));
		TextView total = cart.findViewById(R.id.textTotalPrice);

		cart.findViewById(R.id.textSubmitordelete).performClick();
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
		tee.findViewById(R.id.linCheckCart).performClick();
		assertEquals("118.00元", total.getText().toString());
		cart.findViewById(R.id.linCheckAll).performClick();
		assertEquals("163.00元", total.getText().toString());
		step(tee, 2);
		assertEquals("222.00元", total.getText().toString());
		for (int i = 0; i < 17; i++) step(tee, 2);
		assertEquals("1225.00元", total.getText().toString()); // 20 (the stock) × 59 + 45
		step(tee, 2);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("1225.00元", total.getText().toString());
		step(candle, 0);
		assertEquals("商品数量不能为0", ShadowToast.getTextOfLatestToast());
		assertEquals("1225.00元", total.getText().toString());

		cart.findViewById(R.id.linCheckAll).performClick();
		candle.findViewById(R.id.linCheckCart).performClick();
		cart.findViewById(R.id.textEdit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.sweet_confirm).performClick();
		waitFor(() -> cart(u).size() == 1 && list.getChildCount() == 1);

		cart.findViewById(R.id.linCheckAll).performClick();
		step(list.getChildAt(0), 2);
		cart.findViewById(R.id.textSubmitordelete).performClick();
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		assertEquals(OrderCommitActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, cart(u).get(0).getAsJsonObject().get("number").getAsInt());
	}

	@Test
	public void aFailedLoadShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
		StubServer.User u = logIn("13900000012");
		addToCart(u, 2008, 1, "[]");
		System.setProperty("server.url", "http://127.0.0.1:1");
		Activity cart = Robolectric.buildActivity(ShopCarSecondActivity.class).setup().get();
		final MultiStateView state = cart.findViewById(R.id.multiStateView);
		waitFor(() -> state.getViewState() == MultiStateView.VIEW_STATE_ERROR);
		System.setProperty("server.url", server.baseUrl());
		state.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).performClick();
		final RecyclerView list = cart.findViewById(R.id.recyclerView);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals(MultiStateView.VIEW_STATE_CONTENT, state.getViewState());
	}
}
