/*
 * Tests the product detail screen and the two cart screens under Robolectric against the stub
 * server. ProdDetailsActivity is opened with a product id and waited on until its name has loaded;
 * its property radio groups and its quantity stepper must agree with the server's stock before a
 * row goes to the cart or to buy-now. The cart tests seed rows through addToCart and then click
 * the selection boxes, steppers, delete and checkout, comparing the total text after each step and
 * the server's stored rows afterwards. Further tests cover a logged-out user, a phone-width row
 * layout, and the error view of a failed load with its retry.
 */
package com.torsarex.app.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.OrderCommitModel;
import com.torsarex.app.ui.activity.CommentsActivity;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.OrderCommitActivity;
import com.torsarex.app.ui.activity.ProdDetailsActivity;
import com.torsarex.app.ui.activity.ShopCarActivity;
import com.torsarex.app.ui.activity.ShopCarSecondActivity;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.stubserver.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.Arrays;
import java.util.List;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/** The product detail (job 1) and the cart (job 2). */
public class ProductAndCartTest extends ShopTestBase {

	/**
	 * Waits until the name text is filled, since the detail loads over the network after setup.
	 */
	private static ProdDetailsActivity open(String id) throws Exception {
		Intent i = new Intent().putExtra("id", id);
		final ProdDetailsActivity detail = Robolectric.buildActivity(ProdDetailsActivity.class, i).setup().get();
		waitFor(() -> ((TextView) detail.findViewById(R.id.textName)).getText().length() > 0);
		return detail;
	}

	@Test
	public void chosenPropertiesAndQuantityGoToTheCartAndToBuyNow() throws Exception {
		StubServer.User u = logIn("13900000021");
		ProdDetailsActivity detail = open("2001");
		assertEquals("纯棉T恤", text(detail, R.id.textName));
		assertEquals("¥ 59.00", text(detail, R.id.textPrice));
		ViewGroup props = detail.findViewById(R.id.layoutProperties);
		assertEquals("尺码", ((TextView) props.getChildAt(0)).getText().toString());
		// The property layout alternates a label and its radio group, so the size group is child 1
		// and the colour group is child 3.
		RadioGroup size = (RadioGroup) props.getChildAt(1), colour = (RadioGroup) props.getChildAt(3);
		assertEquals("XL", ((TextView) size.getChildAt(2)).getText().toString());

		size.getChildAt(1).performClick();
		detail.findViewById(R.id.textAddCart).performClick();
		// With only a size chosen, adding to the cart is refused until a colour is picked as well.
		assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
		colour.getChildAt(1).performClick();
		ViewGroup stepper = detail.findViewById(R.id.addAndSub);
		// The "-" cell cannot take the stepper below 1.
		stepper.getChildAt(0).performClick();
		assertEquals("1", ((TextView) stepper.getChildAt(1)).getText().toString());
		// From 1, nineteen "+" clicks reach the stock of 20; the twentieth is refused with a toast
		// and the count stays at 20.
		for (int i = 0; i < 20; i++) stepper.getChildAt(2).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("20", ((TextView) stepper.getChildAt(1)).getText().toString());
		// Seventeen "-" clicks bring 20 down to 3, the number stored in the cart.
		for (int i = 0; i < 17; i++) stepper.getChildAt(0).performClick();
		detail.findViewById(R.id.textAddCart).performClick();
		waitFor(() -> cart(u).size() == 1);
		assertEquals(3, cart(u).get(0).getAsJsonObject().get("number").getAsInt());
		assertEquals("[\"L\",\"白色\"]", cart(u).get(0).getAsJsonObject().get("propertyValues").toString());

		detail.findViewById(R.id.textBuyNow).performClick();
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderCommitActivity.class.getName(), buy.getComponent().getClassName());
		OrderCommitModel line = ((List<OrderCommitModel>) buy.getSerializableExtra("data")).get(0);
		assertEquals(Arrays.asList("L", "白色"), line.names);
		assertEquals(Arrays.asList("502", "512"), line.values);
		assertEquals(3, line.number);
		// The buy-now line carries the chosen names and ids, and a price of 3 × 59 = 177.
		assertEquals(177, line.price, 0);

		detail.findViewById(R.id.textComments).performClick();
		assertEquals(CommentsActivity.class.getName(), next(detail));
		detail.findViewById(R.id.textCart).performClick();
		assertEquals(ShopCarSecondActivity.class.getName(), next(detail));
	}

	@Test
	public void theWishButtonShowsAndTogglesTheWish() throws Exception {
		StubServer.User u = logIn("13900000022");
		// Calling isMywish first leaves 2005 wished for this user, which the yes drawable asserted
		// next shows.
		ok(u, "/mywish!request.action", "isMywish", params("productId", "2005"));
		ProdDetailsActivity detail = open("2005");
		android.widget.ImageView wish = detail.findViewById(R.id.imgShoucang);
		assertEquals(R.drawable.detail_shoucang_yes, shadowOf(wish.getDrawable()).getCreatedFromResId());
		wish.performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.detail_shoucang_no, shadowOf(wish.getDrawable()).getCreatedFromResId());
		// The server confirms the toggle: the product detail now reports isMywish as 0.
		assertEquals(0, ok(u, "/product!request.action", "getProductDetail", params("productId", "2005")).get("isMywish").getAsInt());
	}

	/** A view's right edge in its window. */
	private static int right(View v) {
		// Adds the width to the left edge's window x, so a view at x 300 that is 40 wide gives
		// 340.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[0] + v.getWidth();
	}

	/** The stepper's "-" (0) or "+" (2) cell in a row. */
	private static void step(View row, int cell) {
		((ViewGroup) row.findViewById(R.id.addAndSubCart)).getChildAt(cell).performClick();
	}

	@Test
	public void loggedOutTheCartAndAddToCartGoToLogin() throws Exception {
		// Both cart screens must show the not-logged-in panel without opening a dialog, and send
		// the user to login.
		for (Class<? extends Activity> c : Arrays.asList(ShopCarSecondActivity.class, ShopCarActivity.class)) {
			Activity cart = Robolectric.buildActivity(c).setup().get();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, cart.findViewById(R.id.relNoLogin).getVisibility());
			assertNull(ShadowDialog.getLatestDialog());
			cart.findViewById(R.id.textToLogin).performClick();
			assertEquals(LoginActivity.class.getName(), next(cart));
		}
		ProdDetailsActivity detail = open("2003");
		detail.findViewById(R.id.textAddCart).performClick();
		assertEquals(LoginActivity.class.getName(), next(detail));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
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
		for (View row : Arrays.asList(tee, candle)) { // laid out at a phone's width: the row fills the list
			assertEquals(list.getWidth() - list.getPaddingLeft() - list.getPaddingRight(), row.getWidth());
			View price = row.findViewById(R.id.textDoudaValue), plus = ((ViewGroup) row.findViewById(R.id.addAndSubCart)).getChildAt(2);
			assertTrue(price.getWidth() > 0 && plus.getWidth() > 0);
			// The price must end before the "+" cell begins, and the "+" cell must end inside the
			// row, so neither runs past the other.
			assertTrue(right(price) <= right(plus) - plus.getWidth() && right(plus) <= right(row));
		}
		TextView total = cart.findViewById(R.id.textTotalPrice);

		cart.findViewById(R.id.textSubmitordelete).performClick();
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
		tee.findViewById(R.id.linCheckCart).performClick();
		// Selecting only the tee gives 2 × 59 = 118; selecting all adds the candle's 45 for 163.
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
		// Taking the candle from 1 toward 0 is refused with a toast, and the total stays the same.
		step(candle, 0);
		assertEquals("商品数量不能为0", ShadowToast.getTextOfLatestToast());
		assertEquals("1225.00元", total.getText().toString());

		// Clearing all and then checking only the candle makes it the one row that the edit
		// action's confirm dialog deletes.
		cart.findViewById(R.id.linCheckAll).performClick();
		candle.findViewById(R.id.linCheckCart).performClick();
		cart.findViewById(R.id.textEdit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.sweet_confirm).performClick();
		waitFor(() -> cart(u).size() == 1 && list.getChildCount() == 1);

		cart.findViewById(R.id.linCheckAll).performClick();
		// The one row left is the tee, whose stored number is 3 after one "+" and checkout.
		step(list.getChildAt(0), 2);
		cart.findViewById(R.id.textSubmitordelete).performClick();
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		assertEquals(OrderCommitActivity.class.getName(), next(cart));
		assertEquals(3, cart(u).get(0).getAsJsonObject().get("number").getAsInt());
	}

	@Test
	public void aQuantityChangedOnAnUnselectedRowIsSavedToo() throws Exception {
		StubServer.User u = logIn("13900000013");
		addToCart(u, 2001, 2, "[501, 511]");
		addToCart(u, 2006, 1, "[]");
		Activity cart = Robolectric.buildActivity(ShopCarSecondActivity.class).setup().get();
		final RecyclerView list = cart.findViewById(R.id.recyclerView);
		waitFor(() -> list.getChildCount() >= 2);
		// The "+" is on row 0 while only row 1 is selected, yet checkout still stores the new
		// number 3 for row 0.
		step(list.getChildAt(0), 2);
		list.getChildAt(1).findViewById(R.id.linCheckCart).performClick();
		cart.findViewById(R.id.textSubmitordelete).performClick();
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		assertEquals(3, cart(u).get(0).getAsJsonObject().get("number").getAsInt());
	}

	@Test
	public void aFailedLoadShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
		StubServer.User u = logIn("13900000012");
		addToCart(u, 2008, 1, "[]");
		// Points the client at port 1 on the loopback address so the cart load fails and the error
		// view is shown.
		System.setProperty("server.url", "http://127.0.0.1:1");
		Activity cart = Robolectric.buildActivity(ShopCarSecondActivity.class).setup().get();
		final MultiStateView state = cart.findViewById(R.id.multiStateView);
		waitFor(() -> state.getViewState() == MultiStateView.VIEW_STATE_ERROR);
		// Restores the stub server's address before retrying, so the retry loads the one row.
		System.setProperty("server.url", server.baseUrl());
		state.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).performClick();
		final RecyclerView list = cart.findViewById(R.id.recyclerView);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals(MultiStateView.VIEW_STATE_CONTENT, state.getViewState());
	}
}
