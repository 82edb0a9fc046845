/*
 * Tests the add/edit address form with its region picker and its validation, plus the server's own
 * checks on address requests. Screens are built from the intents that earlier screens started, so
 * each step follows the app's real navigation. Results are read both from the manager list still
 * alive underneath and from the server through listed(). The local type and text helpers set and
 * read TextView text directly.
 */
package com.torsarex.app.address;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.ui.activity.AddUpdateAddrActivity;
import com.torsarex.app.ui.activity.AddrManagerActivity;
import com.torsarex.app.ui.activity.CityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 2000dp-tall screen lets every row of the lists be laid out, which waitForRows needs because it
 * also counts attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddUpdateAddrTest extends AddrTestBase {

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void addingPicksTheRegionInThePickerAndListsTheNewDefaultAddress() throws Exception {
		logIn("13900000011");
		AddrManagerActivity m = Robolectric.buildActivity(AddrManagerActivity.class).setup().get();
		m.findViewById(R.id.imgAdd).performClick();
		// The manager starts the form for a result, so the test builds the form from the captured
		// intent.
		final AddUpdateAddrActivity a = Robolectric.buildActivity(AddUpdateAddrActivity.class,
				shadowOf(m).getNextStartedActivityForResult().intent).setup().get();

		// The region field starts CityActivity for a result, possibly after an asynchronous step,
		// hence the wait before taking the intent.
		a.findViewById(R.id.textAddr).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(a).peekNextStartedActivityForResult() != null; }
		});
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		CityActivity c = Robolectric.buildActivity(CityActivity.class, pick.intent).setup().get();
		ListView areas = c.findViewById(R.id.listView);
		// The picker goes down one level per click: the first list has two entries, the second
		// level's first entry is 杭州市, and the third click finishes the picker with RESULT_OK. The
		// three chosen names join into the single region text.
		assertEquals(2, areas.getCount());
		shadowOf(areas).performItemClick(0);
		assertEquals("杭州市", areas.getItemAtPosition(0));
		shadowOf(areas).performItemClick(0);
		shadowOf(areas).performItemClick(1);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("浙江省杭州市滨江区", text(a, R.id.textAddr));

		type(a, R.id.editName, "张三");
		type(a, R.id.editPhone, "13800000000");
		type(a, R.id.editAddrDetail, "江南大道1号");
		// Ticking the default box is what makes the saved status "1"; the last test saves without
		// it and gets "0".
		a.findViewById(R.id.linCheckDefault).performClick();
		a.findViewById(R.id.textAdd).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return a.isFinishing(); }
		});
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		RecyclerView list = m.findViewById(R.id.recyclerView);
		// The manager, still alive underneath, refreshes its list after the add, and the new row
		// joins region text and street detail.
		waitForRows(list, 1);
		assertEquals("浙江省杭州市滨江区江南大道1号", ((TextView) row(list, 0, R.id.addr)).getText().toString());
		AddrModel saved = listed().get(0);
		assertEquals("330108", saved.getCounty().getId());
		assertEquals("1", saved.getStatus());
	}

	@Test
	public void editingShowsTheAddressAndSavesTheChange() throws Exception {
		logIn("13900000012");
		add("330106", "张三", "1");
		AddrManagerActivity m = Robolectric.buildActivity(AddrManagerActivity.class).setup().get();
		RecyclerView list = m.findViewById(R.id.recyclerView);
		waitForRows(list, 1);
		// Editing starts the form with a plain startActivity, unlike adding, so the intent comes
		// from getNextStartedActivity.
		row(list, 0, R.id.linEdit).performClick();
		final AddUpdateAddrActivity a = Robolectric.buildActivity(AddUpdateAddrActivity.class,
				shadowOf(m).getNextStartedActivity()).setup().get();
		assertEquals("张三", text(a, R.id.editName));
		assertEquals("13800000000", text(a, R.id.editPhone));
		assertEquals("文三路1号", text(a, R.id.editAddrDetail));
		assertEquals("浙江省杭州市西湖区", text(a, R.id.textAddr));
		assertTrue(((CheckBox) a.findViewById(R.id.checkDefault)).isChecked());

		type(a, R.id.editName, "张小三");
		a.findViewById(R.id.textAdd).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return a.isFinishing(); }
		});
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The server list may lag behind the screen finishing, so the test polls it until the new
		// name appears.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return "张小三".equals(listed().get(0).getUserName()); }
		});
		// An edit replaces the address in place: still one entry, and it is still the default.
		assertEquals(1, listed().size());
		assertEquals("1", listed().get(0).getStatus());
	}

	@Test
	public void emptyFieldsAreRefusedByTheFormInOrderAndByTheServer() throws Exception {
		logIn("13900000013");
		final AddUpdateAddrActivity a = Robolectric.buildActivity(AddUpdateAddrActivity.class).setup().get();
		// The form checks fields in a fixed order: region, name, street detail, phone. Each click
		// fixes one more field and expects the next message.
		a.findViewById(R.id.textAdd).performClick();
		assertEquals(a.getString(R.string.noeffect_addr), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.textAddr).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(a).peekNextStartedActivityForResult() != null; }
		});
		// Feeds a hand-built picker result, with id and name extras, instead of running
		// CityActivity.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(CityActivity.RESULT_DATA_ID, "310101").putExtra(CityActivity.RESULT_DATA_NAME, "上海市上海市黄浦区"));
		a.findViewById(R.id.textAdd).performClick();
		assertEquals(a.getString(R.string.noeffect_name), ShadowToast.getTextOfLatestToast());
		type(a, R.id.editName, "张三");
		a.findViewById(R.id.textAdd).performClick();
		assertEquals(a.getString(R.string.noeffect_detailaddr), ShadowToast.getTextOfLatestToast());
		type(a, R.id.editAddrDetail, "南京东路1号");
		a.findViewById(R.id.textAdd).performClick();
		assertEquals(a.getString(R.string.noeffect_phone), ShadowToast.getTextOfLatestToast());

		// What the form lets through, the server refuses as well, and the screen shows its message.
		final List<String> answers = new ArrayList<>();
		// Records every answer as text. The four requests below run together, so the checks use
		// contains() rather than order.
		RequestApi.ResponseMoldel<Object> record = new RequestApi.ResponseMoldel<Object>() {
			public void onSuccess(Object o) { answers.add("ok"); }
			public void onFailure(int code, String msg) { answers.add(code + " " + msg); }
			public void onTokenFail() { answers.add("token"); }
		};
		// Each request breaks one thing: an unknown county id, a blank name given as one space, a
		// null phone, and an update of an address id that does not exist.
		RequestApi.addAddr("999999", "张三", "13800000000", "南京东路1号", "0", record);
		RequestApi.addAddr("310101", " ", "13800000000", "南京东路1号", "0", record);
		RequestApi.addAddr("310101", "张三", null, "南京东路1号", "0", record);
		RequestApi.updateAddr("12345", "310101", "张三", "13800000000", "南京东路1号", "0", record);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return answers.size() == 4; }
		});
		assertTrue(answers.contains("400 请选择所在地区"));
		assertTrue(answers.contains("400 请输入收货人姓名"));
		assertTrue(answers.contains("400 请输入联系电话"));
		assertTrue(answers.contains("400 地址不存在"));
		assertTrue(listed().isEmpty());

		// With the phone filled the form finally submits, and since the default box was never
		// ticked the saved status is "0".
		type(a, R.id.editPhone, "13800000000");
		a.findViewById(R.id.textAdd).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return listed().size() == 1; }
		});
		assertEquals("0", listed().get(0).getStatus());
	}
}
