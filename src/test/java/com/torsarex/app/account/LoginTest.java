package com.torsarex.app.account;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.ServerTestBase;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

	/** The text of the dialog on top (SweetAlertDialog's content), or null. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.sweet_content)).getText().toString();
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageThenLoginStoresTheUserAndListenersReact() throws Exception {
		server.addUser("13800000001", "secret1");
		final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, setting.findViewById(R.id.textLogout).getVisibility());

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editPhoneNum, "13800000001");
		type(login, R.id.editPassword, "wrong12");
		login.findViewById(R.id.textLogin).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return "密码错误".equals(dialogText()); }
		});
		assertNull(CustomPreferences.getUserInfo());

		type(login, R.id.editPassword, "secret1");
		login.findViewById(R.id.textLogin).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return login.isFinishing(); }
		});
		assertEquals("13800000001", CustomPreferences.getUserInfo().getAccountNo());
		assertEquals(server.user("13800000001").token, CustomPreferences.getUserInfo().getToken());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.textLogout).getVisibility());
	}
}
