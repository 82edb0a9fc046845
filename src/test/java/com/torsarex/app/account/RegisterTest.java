/*
 * Exercises registration opened from the login screen. The tests cover requesting a code, the
 * form's field checks in their fixed order, the server refusing a taken number or a wrong code,
 * the agreement page, and a successful sign-up that stores the token and opens the home screen.
 * open() provides the entry path, and fill() rewrites all four fields at once. server.code(phone,
 * "1") reads the code the stub issued to that phone in this flow.
 */
package com.torsarex.app.account;

import android.webkit.WebView;
import android.widget.Button;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.RegisterActivity;
import com.torsarex.app.ui.activity.WaiMaiActivity;
import com.torsarex.app.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {

	private static final String PHONE = "13900000001";

	/**
	 * Goes through the login screen's register link instead of building RegisterActivity directly,
	 * so that navigation is covered too.
	 */
	private static RegisterActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.textRegister);
		return next(login, RegisterActivity.class);
	}

	/**
	 * Writes every field each time, so each table row fully replaces the previous row's values,
	 * empty strings included.
	 */
	private static void fill(RegisterActivity r, String phone, String password, String repeat, String code) {
		type(r, R.id.editPhoneNum, phone);
		type(r, R.id.editPassword, password);
		type(r, R.id.editVerityPassword, repeat);
		type(r, R.id.editVerityCode, code);
	}

	@Test
	public void registerWithTheServersCodeStoresTheUserAndOpensTheHome() throws Exception {
		final RegisterActivity r = open();
		type(r, R.id.editPhoneNum, PHONE);
		tap(r, R.id.btnVerityCode);
		waitFor(() -> !loading());
		// After a successful code request the button is disabled and shows 60 instead of its
		// label.
		Button button = r.findViewById(R.id.btnVerityCode);
		assertFalse(button.isEnabled());
		assertEquals("60", button.getText().toString());

		fill(r, PHONE, "secret1", "secret1", server.code(PHONE, "1"));
		// The agreement box must be ticked before commit; without it the form stops with the
		// reminder that the validation table ends on.
		tap(r, R.id.linCheckAgree);
		tap(r, R.id.textCommit);
		waitFor(() -> r.isFinishing());
		assertEquals(text(R.string.zhucechenggong), toast());
		assertEquals(PHONE, CustomPreferences.getUserInfo().getAccountNo());
		assertEquals(server.user(PHONE).token, CustomPreferences.getUserInfo().getToken());
		assertEquals("secret1", server.user(PHONE).password);
		assertEquals(WaiMaiActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFormRefusesEachEmptyOrBadFieldWithItsMessage() throws Exception {
		RegisterActivity r = open();
		String phone = "13900000003";
		type(r, R.id.editPhoneNum, "");
		tap(r, R.id.btnVerityCode);
		assertEquals(text(R.string.shoujikong), toast());
		type(r, R.id.editPhoneNum, "1390000");
		tap(r, R.id.btnVerityCode);
		assertEquals(text(R.string.shoujigeshicuowu), toast());
		assertNull(server.code("1390000", "1"));

		// Each row holds phone, password, repeat, code and the expected dialog text. Each row
		// fixes the previous row's fault, so the rows follow the form's check order: phone, empty
		// password, short password (five characters are refused, the seven of secret1 pass),
		// mismatch, code, then agreement. The agreement is never ticked here, so the last row
		// stops there.
		String[][] cases = {
				{"", "secret1", "secret1", "123456", text(R.string.shoujikong)},
				{phone, "", "", "123456", text(R.string.mimakong)},
				{phone, "12345", "12345", "123456", text(R.string.mimanumber)},
				{phone, "secret1", "secret2", "123456", text(R.string.notsame)},
				{phone, "secret1", "secret1", "", text(R.string.qingshuruyanzhengma)},
				{phone, "secret1", "secret1", "123456", text(R.string.yueduxieyitixing)}};
		for (String[] c : cases) {
			fill(r, c[0], c[1], c[2], c[3]);
			tap(r, R.id.textCommit);
			assertEquals(c[4], dialogText());
		}
		// None of the refused submissions created the account on the server.
		assertNull(server.user(phone));
	}

	@Test
	public void theServerRefusesATakenNumberAndAWrongCode() throws Exception {
		server.addUser("13900000004", "secret1");
		RegisterActivity r = open();
		type(r, R.id.editPhoneNum, "13900000004");
		tap(r, R.id.btnVerityCode);
		// A taken number is refused when the code is requested, and the button stays enabled so
		// another number can be tried.
		waitForDialog("该手机号已注册");
		assertTrue(((Button) r.findViewById(R.id.btnVerityCode)).isEnabled());

		String phone = "13900000002";
		type(r, R.id.editPhoneNum, phone);
		tap(r, R.id.btnVerityCode);
		waitFor(() -> !loading());
		String code = server.code(phone, "1");
		// Picks a code sure to differ from the issued one: 000001 when the stub issued 000000,
		// otherwise 000000.
		fill(r, phone, "secret1", "secret1", code.equals("000000") ? "000001" : "000000");
		tap(r, R.id.linCheckAgree);
		tap(r, R.id.textCommit);
		waitForDialog("验证码错误");

		// The code is right for the other phone, but the form now holds the taken number, so this
		// shows the server also refuses a taken number at registration, not only when a code is
		// sent.
		fill(r, "13900000004", "secret1", "secret1", code);
		tap(r, R.id.textCommit);
		waitForDialog("该手机号已注册");
		assertNull(server.user(phone));
		assertNull(CustomPreferences.getUserInfo());
	}

	@Test
	public void theUserAgreementOpensInAWebPage() {
		RegisterActivity r = open();
		tap(r, R.id.textUserProtocol);
		WebActivity web = next(r, WebActivity.class);
		WebView view = web.findViewById(R.id.webView);
		assertEquals("file:///android_asset/html/yonghuxieyi.htm", shadowOf(view).getLastLoadedUrl());
	}
}
