package com.torsarex.app.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.ui.activity.MyWishActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** My wishes: the products and the services tab, each the caller's own, latest first; a tap opens the item. */
@RunWith(RobolectricTestRunner.class)
public class WishTest extends ServerTestBase {

	@After
	public void logOut() {
		CustomPreferences.setUserInfo(null);
	}

	private static void wish(String id) throws Exception {
		final List<Integer> done = new ArrayList<>();
		RequestApi.getAddOrCancelWish(id, new RequestApi.ResponseMoldel<PropertyModel>() {
			public void onSuccess(PropertyModel m) { done.add(m.getIsMywish()); }
			public void onFailure(int code, String msg) { done.add(-1); }
			public void onTokenFail() { done.add(-2); }
		});
		waitFor(() -> !done.isEmpty());
		assertEquals(1, (int) done.get(0));
	}

	private static String text(RecyclerView rv, int row, int id) {
		return ((TextView) Screens.row(rv, row).findViewById(id)).getText().toString();
	}

	@Test
	public void eachTabListsTheCallersWishesOfItsKind() throws Exception {
		logIn("13900003001");
		wish("2006");
		logIn("13900003002");
		for (String id : new String[]{"2001", "2101", "2003"}) wish(id);
		MyWishActivity a = Robolectric.buildActivity(MyWishActivity.class).setup().get();
		final RecyclerView products = a.findViewById(R.id.recyclerViewCommPro), services = a.findViewById(R.id.recyclerViewCommSer);
		waitFor(() -> Screens.rows(products) == 2);
		assertEquals(0, Screens.rows(services));
		assertEquals("蓝牙耳机", text(products, 0, R.id.textWishName));
		assertEquals("纯棉T恤", text(products, 1, R.id.textWishName));
		Screens.row(products, 1).performClick();
		Intent i = Screens.started(a);
		assertEquals("ProdDetailsActivity", Screens.name(i));
		assertEquals("2001", i.getStringExtra("id"));

		a.findViewById(R.id.relWishTypeService).performClick();
		waitFor(() -> Screens.rows(services) == 1);
		assertEquals("家政保洁", text(services, 0, R.id.textSerWishName));
		Screens.row(services, 0).performClick();
		i = Screens.started(a);
		assertEquals("ServiceDetailsActivity", Screens.name(i));
		assertEquals("2101", i.getStringExtra("id"));
	}
}
