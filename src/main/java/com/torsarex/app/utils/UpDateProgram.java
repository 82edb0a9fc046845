/*
 * UpDate asks RequestApi for the server's version string, and the success callback compares it
 * with the installed versionName through newer. A DialogUtil message is shown only when the
 * server's version is strictly higher. Failures and token failures are ignored without any
 * message.
 */
package com.torsarex.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torsarex.app.RequestApi;

/**
 * Update check at start-up: asks the server for the current app version and, when it
 * is newer than the installed one, tells the user a new version is out.
 */
public class UpDateProgram {

	/**
	 * Read inside the callback, both for the package lookup and for the dialog.
	 */
	private final Context mContext;

	public UpDateProgram(Context context) {
		mContext = context;
	}

	public void UpDate() {
		RequestApi.getVersionCode(new RequestApi.ResponseMoldel<String>() {
			@Override
			public void onSuccess(String version) {
				String current = installedVersion(mContext);
				// A null on either side skips the dialog, so an unknown package or an empty reply
				// never shows it.
				if (version != null && current != null && newer(version, current)) {
					new DialogUtil(mContext).showMsgDialog("发现新版本", "最新版本 " + version + "，当前版本 " + current);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
			}

			@Override
			public void onTokenFail() {
			}
		});
	}

	/** Compares dotted numbers part by part ("1.10" is newer than "1.9"; "1.0" equals "1.0.0"). */
	public static boolean newer(String version, String current) {
		String[] a = version.trim().split("\\."), b = current.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// A missing part counts as 0: "1.0" against "1.0.0" compares 1=1, 0=0, 0=0, so newer
			// returns false.
			int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
			if (x != y) return x > y;
		}
		return false;
	}

	private static int number(String part) {
		// Everything from the first non-digit on is dropped: "2beta" gives 2, and "rc1" gives ""
		// and so 0. A digit run beyond int range makes parseInt throw NumberFormatException.
		String digits = part.replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** The installed app's version name, or null. */
	public static String installedVersion(Context context) {
		try {
			// With flags 0 only the basic package info is fetched; NameNotFoundException turns
			// into null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
