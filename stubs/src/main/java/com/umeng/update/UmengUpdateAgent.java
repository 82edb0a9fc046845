/*
 * Stand-in for Umeng's update SDK (com.umeng.update): the update check. Umeng's update service is
 * not reachable here, so a check asks the app's own server for the current version
 * (RequestApi.getVersionCode) and answers, on the main thread, 0 (and shows the SDK's notice) when
 * it is newer than the installed one, 1 when it is not, 3 (time out) when the server does not answer.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

import com.torsarex.app.RequestApi;
import com.torsarex.app.utils.UpDateProgram;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(final Context context) {
		RequestApi.getVersionCode(new RequestApi.ResponseMoldel<String>() {
			@Override
			public void onSuccess(String version) {
				String current = UpDateProgram.installedVersion(context);
				if (current == null) current = "0";
				boolean newer = UpDateProgram.newer(version, current);
				if (newer) {
					// The notice only shows the two version numbers, and its OK button does
					// nothing more; Umeng's own dialog offers to download and install the update.
					new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本 " + version + "，当前版本 " + current)
							.setPositiveButton(android.R.string.ok, null).show();
				}
				answer(newer ? 0 : 1);
			}

			@Override
			public void onFailure(int code, String msg) {
				answer(3);
			}

			@Override
			public void onTokenFail() {
				answer(3);
			}
		});
	}

	private static void answer(int status) {
		if (listener != null) {
			listener.onUpdateReturned(status, status == 0 ? new UpdateResponse() : null);
		}
	}
}
