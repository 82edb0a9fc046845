/*
 * Covers both password paths end to end against the stub server. The first is a reset from the
 * forget screen using a verification code read back through server.code; the second is a change
 * from settings using the old password. Each path checks a server refusal shown in a dialog and
 * then success shown by a toast; the change path also checks local form refusals and, after
 * saving, the password stored on the server.
 */
package com.torsarex.app.account;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.ChangePwdActivity;
import com.torsarex.app.ui.activity.ForgetPwdActivity;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountTestBase {

	@Test
	public void aForgottenPasswordIsResetWithTheCodeThenLogsIn() throws Exception {
		String phone = "13700000001";
		// The old password exists only on the server; the test never types it.
		server.addUser(phone, "oldpass1");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.textForgetPwd);
		final ForgetPwdActivity f = next(login, ForgetPwdActivity.class);

		type(f, R.id.editPhoneNum, "13700000009");
		// The unknown number is refused by the server before any code is issued.
		tap(f, R.id.btnVerityCode);
		waitForDialog("该手机号未注册");

		type(f, R.id.editPhoneNum, phone);
		tap(f, R.id.btnVerityCode);
		// The code request is finished once the loading dialog is gone; only then is the code read
		// from the server.
		waitFor(() -> !loading());
		type(f, R.id.editPassword, "newpass1");
		type(f, R.id.editVerityPassword, "newpass1");
		// The x prefix makes a code that cannot match, so the server's wrong-code dialog shows.
		type(f, R.id.editVerityCode, "x" + server.code(phone, "2"));
		tap(f, R.id.textCommit);
		waitForDialog("验证码错误");
		type(f, R.id.editVerityCode, server.code(phone, "2"));
		tap(f, R.id.textCommit);
		waitFor(() -> f.isFinishing());
		assertEquals(text(R.string.xiugaimimachenggong), toast());

		// The login screen is still open under the forget screen, and logging in with the new
		// password shows the reset took effect.
		type(login, R.id.editPhoneNum, phone);
		type(login, R.id.editPassword, "newpass1");
		tap(login, R.id.textLogin);
		waitFor(() -> login.isFinishing());
	}

	@Test
	public void changePasswordRefusesBadFormsAndAWrongOldPasswordThenChangesIt() throws Exception {
		logIn("13700000002");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(setting, R.id.linXiugaimima);
		final ChangePwdActivity c = next(setting, ChangePwdActivity.class);
		// Each row holds the old password, the new one, its repeat and the expected text; these
		// refusals are read from a dialog, not a toast.
		String[][] cases = {
				{"123456", "", "newpass1", text(R.string.mimakong)},
				{"123456", "short", "short", text(R.string.mimanumber)},
				{"123456", "newpass1", "newpass2", text(R.string.notsame)}};
		for (String[] k : cases) {
			type(c, R.id.editPassword, k[0]);
			type(c, R.id.editNewPassword, k[1]);
			type(c, R.id.editNewPassword2, k[2]);
			tap(c, R.id.textCommit);
			assertEquals(k[3], dialogText());
		}

		// 654321 differs from the 123456 that logIn gives every account.
		type(c, R.id.editPassword, "654321");
		type(c, R.id.editNewPassword, "newpass1");
		type(c, R.id.editNewPassword2, "newpass1");
		tap(c, R.id.textCommit);
		waitForDialog("原密码错误");
		// After the refusal, the password on the server is unchanged.
		assertEquals("123456", server.user("13700000002").password);

		// Only the old password is retyped; both new fields still hold newpass1.
		type(c, R.id.editPassword, "123456");
		tap(c, R.id.textCommit);
		waitFor(() -> c.isFinishing());
		assertEquals(text(R.string.xiugaimimachenggong), toast());
		assertEquals("newpass1", server.user("13700000002").password);
	}
}
