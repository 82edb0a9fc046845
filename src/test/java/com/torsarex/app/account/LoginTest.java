/*
 * Tests sign-in three ways against the stub server: the main screen's tabs before and after a
 * login, form checks that stop bad input before any request, and the token-failure dialog that
 * sends the user back to login. Activities are built with Robolectric, and each next screen is
 * reached through the intent the previous one started. Results are read from toasts, dialogs,
 * CustomPreferences and the views of the main screen, which stays open.
 */
package com.torsarex.app.account;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.MainActivity;
import com.torsarex.app.ui.activity.PersonnalInformationActivity;
import com.torsarex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

	@Test
	public void fromTheMyTabAWrongPasswordShowsTheServersMessageThenLoginShowsTheUserInTheTabs() throws Exception {
		// The account exists only on the server and nothing is stored in the app, so the tabs
		// start out logged out.
		server.addUser("13800000001", "secret1");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.text_main_tab4);
		// Idling runs the work the tab switch posted before any visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.relNoLogin).getVisibility());
		tap(main, R.id.text_main_tab5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.textLogin).getVisibility());
		tap(main, R.id.textLogin);
		final LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.editPhoneNum, "13800000001");
		type(login, R.id.editPassword, "wrong12");
		tap(login, R.id.textLogin);
		// The server's message is shown as it is, and a refused login stores no user.
		waitForDialog("密码错误");
		assertNull(CustomPreferences.getUserInfo());

		type(login, R.id.editPassword, "secret1");
		tap(login, R.id.textLogin);
		// The login screen finishing marks success; by then the server's token is stored.
		waitFor(() -> login.isFinishing());
		assertEquals(server.user("13800000001").token, CustomPreferences.getUserInfo().getToken());
		// The main activity is still alive behind the login screen and is expected to have updated
		// its views without being rebuilt.
		assertEquals(View.GONE, main.findViewById(R.id.textLogin).getVisibility());
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.textContactPhone)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.relNoLogin).getVisibility());
	}

	@Test
	public void theFormAndTheServerRefuseBadLogins() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds a phone, a password and the expected toast; in each row only one field
		// breaks a rule. "1380000" is too short for a phone number, and "12345" is too short for a
		// password.
		String[][] cases = {
				{"", "secret1", text(R.string.shoujikong)},
				{"1380000", "secret1", text(R.string.shoujigeshicuowu)},
				{"13800000002", "", text(R.string.mimakong)},
				{"13800000002", "12345", text(R.string.mimanumber)}};
		for (String[] c : cases) {
			type(login, R.id.editPhoneNum, c[0]);
			type(login, R.id.editPassword, c[1]);
			tap(login, R.id.textLogin);
			assertEquals(c[2], toast());
			// No loading dialog shows that the form stopped the attempt before any request was
			// sent.
			assertFalse(loading());
		}
		// The phone is still 13800000002 from the last row, a number the server does not know, so
		// this time the refusal comes from the server.
		type(login, R.id.editPassword, "secret1");
		tap(login, R.id.textLogin);
		waitForDialog("该手机号未注册");
		assertFalse(login.isFinishing());
	}

	@Test
	public void aTokenTheServerNoLongerKnowsShowsTheDialogThatLeadsToALoginThatWorks() throws Exception {
		StubServer.User u = logIn("13800000003");
		String stale = u.token;
		server.issueToken(u); // the stored token is now stale
		PersonnalInformationActivity p = Robolectric.buildActivity(PersonnalInformationActivity.class).setup().get();
		tap(p, R.id.save_information);
		waitForDialog(text(R.string.token_fail_content));
		// Confirming closes the screen and starts two activities.
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
		assertTrue(p.isFinishing());
		// the last started (on top) first
		android.content.Intent toLogin = shadowOf(p).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The second pop gives MainActivity, which was started before the login screen.
		MainActivity main = next(p, MainActivity.class);
		tap(main, R.id.text_main_tab5);
		shadowOf(Looper.getMainLooper()).idle();

		// the stale user is still stored and its token still sent: login goes through all the same
		assertEquals(stale, CustomPreferences.getUserInfo().getToken());
		// Built from the exact intent the dialog started, so the login screen gets whatever that
		// intent carries.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.editPhoneNum, "13800000003");
		type(login, R.id.editPassword, "123456");
		tap(login, R.id.textLogin);
		waitFor(() -> login.isFinishing());
		// The fresh token from the server replaces the stale one in storage.
		assertEquals(server.user("13800000003").token, CustomPreferences.getUserInfo().getToken());
		assertEquals("13800000003", ((TextView) main.findViewById(R.id.textContactPhone)).getText().toString());
	}
}
