/*
 * Covers third-party sign-in through LoginComponent. Each test sets the identity map UMShareAPI
 * returns for a platform; its unionid, nickname and headimgurl are what the app receives. A new
 * identity must bind a mobile number with a code and a password before a token is stored, and
 * afterwards the same unionid signs straight in. The second test calls doOauthVerify directly to
 * see which listener callback each map shape produces.
 */
package com.torsarex.app.account;

import android.view.View;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.BindMobileActivity;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.utils.LoginComponent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends AccountTestBase {

	/**
	 * Resets the Weixin identity so the next test starts with none, as the QQ tap below relies on
	 * a platform without one.
	 */
	@After
	public void forgetIdentity() {
		UMShareAPI.setIdentity(SHARE_MEDIA.WEIXIN, null);
	}

	@Test
	public void aNewWeixinUserBindsAMobileThenSignsInDirectly() throws Exception {
		Map<String, String> info = new HashMap<>();
		info.put("unionid", "wx-union-1");
		info.put("nickname", "小王");
		info.put("headimgurl", server.baseUrl() + "/img/head.png");
		UMShareAPI.setIdentity(SHARE_MEDIA.WEIXIN, info);

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.textQQ); // no identity: the platform answers "cancelled"
		// Idling the main looper delivers the platform's answer, so the null check afterwards
		// shows that no screen was started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).peekNextStartedActivity());

		tap(login, R.id.textWeixin);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		final BindMobileActivity bind = next(login, BindMobileActivity.class);
		String phone = "13600000001";
		type(bind, R.id.editPhoneNum, phone);
		tap(bind, R.id.btnVerityCode);
		waitFor(() -> !loading());
		// For a phone without an account the bind screen shows the password row. That is why
		// binding with only the code fails with the empty-password message below.
		assertEquals(View.VISIBLE, bind.findViewById(R.id.relPassword).getVisibility());
		type(bind, R.id.editVerityCode, server.code(phone, "3"));
		tap(bind, R.id.textBind);
		assertEquals(text(R.string.mimakong), toast());
		type(bind, R.id.editPassword, "secret1");
		tap(bind, R.id.textBind);
		// Both the bind screen and the login screen that opened it finish on success.
		waitFor(() -> bind.isFinishing() && login.isFinishing());
		assertEquals(text(R.string.bind_success), toast());
		assertEquals(phone, CustomPreferences.getUserInfo().getAccountNo());
		assertEquals("小王", CustomPreferences.getUserInfo().getUserName());
		assertEquals(server.user(phone).token, CustomPreferences.getUserInfo().getToken());

		// With the stored user removed, the same unionid now belongs to the bound account, so
		// login finishes without another screen and stores that account's token.
		CustomPreferences.removeUserInfo();
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(again, R.id.textWeixin);
		waitFor(() -> again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(server.user(phone).token, CustomPreferences.getUserInfo().getToken());
		assertFalse(loading());
	}

	@Test
	public void aProfileWithoutTheNameSignsInAndOneWithoutTheUidReportsAnError() throws Exception {
		final List<String> got = new ArrayList<>();
		LoginComponent component = new LoginComponent(Robolectric.buildActivity(LoginActivity.class).setup().get());
		LoginComponent.OnLoginListener listener = new LoginComponent.OnLoginListener() {
			public void onComplete(SHARE_MEDIA p, String uid, String nickname, String head) { got.add(uid + " " + nickname + " " + head); }
			public void onError(Throwable t, SHARE_MEDIA p) { got.add("error"); }
			public void onCancel(SHARE_MEDIA p) { got.add("cancel"); }
		};
		// A map with only unionid reaches onComplete with nickname and head null, which
		// concatenate to "null". A map without unionid reaches onError. The list order also shows
		// the first call completed before the second started.
		UMShareAPI.setIdentity(SHARE_MEDIA.WEIXIN, java.util.Collections.singletonMap("unionid", "wx-union-2"));
		component.doOauthVerify(SHARE_MEDIA.WEIXIN, listener);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		UMShareAPI.setIdentity(SHARE_MEDIA.WEIXIN, java.util.Collections.singletonMap("nickname", "小李"));
		component.doOauthVerify(SHARE_MEDIA.WEIXIN, listener);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("wx-union-2 null null", "error"), got);
	}
}
