package com.torsarex.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torsarex.app.RequestApi;

/**
 * Update check at start-up: asks the server for the current app version and, when it differs
 * from the installed one, tells the user a new version is out.
 */
public class UpDateProgram {

	private final Context mContext;

	public UpDateProgram(Context context) {
		mContext = context;
	}

	public void UpDate() {
		RequestApi.getVersionCode(new RequestApi.ResponseMoldel<String>() {
			@Override
			public void onSuccess(String version) {
				String current = installedVersion();
				if (version != null && current != null && !version.equals(current)) {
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

	private String installedVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
