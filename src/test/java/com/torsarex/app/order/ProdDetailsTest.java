package com.torsarex.app.order;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.OrderCommitModel;
import com.torsarex.app.ui.activity.CommentsActivity;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.OrderCommitActivity;
import com.torsarex.app.ui.activity.ProdDetailsActivity;
import com.torsarex.app.ui.activity.ShopCarSecondActivity;
import com.torsarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProdDetailsTest extends ShopTestBase {

	private static ProdDetailsActivity open(String id) throws Exception {
		Intent i = new Intent().putExtra("id", id);
		final ProdDetailsActivity detail = Robolectric.buildActivity(ProdDetailsActivity.class, i).setup().get();
		waitFor(() -> ((TextView) detail.findViewById(R.id.textName)).getText().length() > 0);
		return detail;
	}

	private static String next(ProdDetailsActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutAddToCartGoesToLogin() throws Exception {
		CustomPreferences.setUserInfo(null);
		ProdDetailsActivity detail = open("2003");
		detail.findViewById(R.id.textAddCart).performClick();
		assertEquals(LoginActivity.class.getName(), next(detail));
	}

	@Test
	public void chosenPropertiesAndQuantityGoToTheCartAndToBuyNow() throws Exception {
		StubServer.User u = logIn("13900000021");
		ProdDetailsActivity detail = open("2001");
		assertEquals("纯棉T恤", ((TextView) detail.findViewById(R.id.textName)).getText().toString());
		assertEquals("¥ 59.00", ((TextView) detail.findViewById(R.id.textPrice)).getText().toString());
		ViewGroup props = detail.findViewById(R.id.layoutProperties);
		assertEquals("尺码", ((TextView) props.getChildAt(0)).getText().toString());
		RadioGroup size = (RadioGroup) props.getChildAt(1), colour = (RadioGroup) props.getChildAt(3);
		assertEquals("XL", ((TextView) size.getChildAt(2)).getText().toString());

		size.getChildAt(1).performClick();
		detail.findViewById(R.id.textAddCart).performClick();
		assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
		colour.getChildAt(1).performClick();
		ViewGroup stepper = detail.findViewById(R.id.addAndSub);
		stepper.getChildAt(0).performClick();
		assertEquals("1", ((TextView) stepper.getChildAt(1)).getText().toString());
		for (int i = 0; i < 20; i++) stepper.getChildAt(2).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("20", ((TextView) stepper.getChildAt(1)).getText().toString());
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
		assertEquals(177, line.price, 0);

		detail.findViewById(R.id.textComments).performClick();
		assertEquals(CommentsActivity.class.getName(), next(detail));
		detail.findViewById(R.id.textCart).performClick();
		assertEquals(ShopCarSecondActivity.class.getName(), next(detail));
	}

	@Test
	public void theWishButtonShowsAndTogglesTheWish() throws Exception {
		StubServer.User u = logIn("13900000022");
		ok(u, "/mywish!request.action", "isMywish", params("productId", "2005"));
		ProdDetailsActivity detail = open("2005");
		android.widget.ImageView wish = detail.findViewById(R.id.imgShoucang);
		assertEquals(R.drawable.detail_shoucang_yes, shadowOf(wish.getDrawable()).getCreatedFromResId());
		wish.performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.detail_shoucang_no, shadowOf(wish.getDrawable()).getCreatedFromResId());
		assertEquals(0, ok(u, "/product!request.action", "getProductDetail", params("productId", "2005")).get("isMywish").getAsInt());
	}
}
