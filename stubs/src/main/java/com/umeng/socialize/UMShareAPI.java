/*
 * Stand-in for Umeng's social SDK (com.umeng.socialize): third-party sign-in. No platform app is
 * here, so every sign-in answers "cancelled" (on the main thread) and no platform is installed, unless a
 * test handed the platform an identity ({@link #setIdentity}): then authorising and the profile answer it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	private static final UMShareAPI instance = new UMShareAPI();
	private static final Map<SHARE_MEDIA, Map<String, String>> identities = new HashMap<>();

	/** For tests only: the platform's user (the keys LoginComponent reads), or null to cancel again. */
	public static void setIdentity(SHARE_MEDIA platform, Map<String, String> info) {
		identities.put(platform, info);
	}

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, listener);
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return false;
	}

	/**
	 * Does nothing here; in Umeng's SDK the host activity must pass its result on so that a
	 * platform's sign-in can answer the listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void answer(final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> info = identities.get(platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (info != null) listener.onComplete(platform, 0, new HashMap<>(info));
				else listener.onCancel(platform, 0);
			}
		});
	}
}
