/*
 * Tests how order screens take an address. The food order screen opens the manager with request 11
 * and receives the tapped row with result code 44, and deleting that address in the manager leaves
 * the order with none. The shop flow uses SelectAddrActivity, which returns the tapped AddrModel
 * serialized in the "data" extra. The last test checks that SelectAddrAdapter's selection is
 * cleared only when the selected address itself is deleted.
 */
package com.torsarex.app.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.model.waimai.ShopProduct;
import com.torsarex.app.ui.activity.AddrManagerActivity;
import com.torsarex.app.ui.activity.SelectAddrActivity;
import com.torsarex.app.ui.activity.WaiMaiCommitOrderActivity;
import com.torsarex.app.ui.adapter.SelectAddrAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChooseAddrTest extends AddrTestBase {

	/** Opens the address manager from the food order screen (request 11) and waits for its rows. */
	private static AddrManagerActivity openManager(WaiMaiCommitOrderActivity o, int viewId, int rows) throws Exception {
		o.findViewById(viewId).performClick();
		ShadowActivity.IntentForResult go = shadowOf(o).getNextStartedActivityForResult();
		// Checks request code 11 so the result handled later is for the request this screen made.
		assertEquals(11, go.requestCode);
		AddrManagerActivity m = Robolectric.buildActivity(AddrManagerActivity.class, go.intent).setup().get();
		waitForRows((RecyclerView) m.findViewById(R.id.recyclerView), rows);
		return m;
	}

	@Test
	public void foodOrderTakesTheAddressChosenInTheManagerUntilItIsDeleted() throws Exception {
		logIn("13900000021");
		add("330106", "张三", "1");
		String id = listed().get(0).getId();
		ShopProduct rice = new ShopProduct();
		rice.setId(1);
		rice.setName("米饭");
		rice.setPrice("2");
		rice.setNumber(1);
		// The order screen gets one product in an Object[] extra and a long shopId, and with no
		// saved address the empty-address layout shows.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WaiMaiCommitOrderActivity.class)
				.putExtra("shopId", 1L).putExtra("productList", new Object[] {rice});
		ActivityController<WaiMaiCommitOrderActivity> oc = Robolectric.buildActivity(WaiMaiCommitOrderActivity.class, i).setup();
		WaiMaiCommitOrderActivity o = oc.get();
		View none = o.findViewById(R.id.layout_waimai_commit_order_add_none);
		assertEquals(View.VISIBLE, none.getVisibility());

		AddrManagerActivity m = openManager(o, R.id.layout_waimai_commit_order_add_none, 1);
		// Tapping a row's layout_for_resu finishes the manager with result code 44. The test
		// passes that code and the manager's result intent back to the order screen.
		row((RecyclerView) m.findViewById(R.id.recyclerView), 0, R.id.layout_for_resu).performClick();
		assertTrue(m.isFinishing());
		assertEquals(44, shadowOf(m).getResultCode());
		shadowOf(o).receiveResult(new Intent(o, AddrManagerActivity.class), 44, shadowOf(m).getResultIntent());
		// A pause and resume runs before the checks, so any refresh the screen does in onResume
		// has taken place.
		oc.pause().resume();
		TextView address = o.findViewById(R.id.text_waimai_commit_order_add);
		assertEquals("浙江省杭州市西湖区文三路1号", address.getText().toString());
		// The address id is kept as the view's tag.
		assertEquals(id, address.getTag());
		assertEquals("张三", ((TextView) o.findViewById(R.id.text_waimai_commit_order_add_name)).getText().toString());
		assertEquals(View.GONE, none.getVisibility());

		// Deleting the chosen address in the manager leaves the order with no address.
		m = openManager(o, R.id.layout_waimai_commit_order_add_has, 1);
		RecyclerView list = m.findViewById(R.id.recyclerView);
		row(list, 0, R.id.linDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
		waitForRows(list, 0);
		// Deleting the address the order used also clears the stored address, so after the next
		// resume the order shows the empty layout again.
		assertNull(CustomPreferences.getStringAddress());
		oc.pause().resume();
		assertEquals(View.VISIBLE, none.getVisibility());
		assertTrue(listed().isEmpty());
	}

	@Test
	public void shopOrderTakesTheTappedAddressFromTheSelectList() throws Exception {
		logIn("13900000022");
		add("330106", "张三", "1");
		add("310101", "李四", "0");
		Activity order = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity is the caller here, with null for the second argument and request code
		// 100.
		SelectAddrActivity.actionStart(order, null, 100);
		SelectAddrActivity s = Robolectric.buildActivity(SelectAddrActivity.class,
				shadowOf(order).getNextStartedActivityForResult().intent).setup().get();
		RecyclerView list = s.findViewById(R.id.recyclerView);
		waitForRows(list, 2);

		s.findViewById(R.id.textEdit).performClick();
		assertEquals(AddrManagerActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// With null given to actionStart nothing is preselected, so commit does nothing even
		// though one address is the default.
		s.findViewById(R.id.textCommit).performClick();
		assertFalse(s.isFinishing());

		// Row 1 is the second address added, the non-default one, and tapping it selects it for
		// commit.
		row(list, 1, R.id.item).performClick();
		s.findViewById(R.id.textCommit).performClick();
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		AddrModel chosen = (AddrModel) shadowOf(s).getResultIntent().getSerializableExtra("data");
		assertEquals("李四", chosen.getUserName());
		assertEquals("黄浦区", chosen.getCounty().getName());
	}

	@Test
	public void deletingTheSelectedAddressClearsTheSelection() {
		SelectAddrAdapter adapter = new SelectAddrAdapter(RuntimeEnvironment.getApplication());
		AddrModel a = new AddrModel(), b = new AddrModel();
		a.setId("1");
		b.setId("2");
		adapter.setList(new ArrayList<>(Arrays.asList(a, b)));
		adapter.setSelect(a);
		// Deleting the other id keeps the same selected instance; deleting the selected id makes
		// getSelect return null.
		adapter.deleteAddrSuccess("2");
		assertSame(a, adapter.getSelect());
		adapter.deleteAddrSuccess("1");
		assertNull(adapter.getSelect());
	}
}
