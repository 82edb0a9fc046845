/*
 * Stand-in for the app's pay module (WeChat Pay / Alipay SDKs): no payment can be made here, so a
 * payment answers "not paid" (onFail). Only a test may call setPaid(true) to have payments answer
 * onSuccess; the payment provider then tells the backend that the order is paid and the amount paid
 * in fen (method "notify" with orderNo and totalFee on /pay!request.action, to server.url as every
 * request) before the app hears of it. The answer comes through the caller's Handler.
 */
package com.torsarex.pay;

import android.os.Handler;

import com.torsarex.app.net.HttpComponent;
import com.torsarex.app.net.HttpResponseHandler;

import org.json.JSONObject;

public class PayResult {

	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void answer(String orderNo, long totalFee, final Handler handler, final OnPayListener listener) {
		final Runnable answer = new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.onSuccess();
				} else {
					listener.onFail("支付未完成");
				}
			}
		};
		if (!paid) {
			handler.post(answer);
			return;
		}
		String notify;
		try {
			notify = new JSONObject().put("method", "notify").put("params", new JSONObject().put("orderNo", orderNo).put("totalFee", totalFee)).toString();
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		HttpComponent.post("http://203.0.113.10/pay!request.action", notify, new HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				handler.post(answer);
			}

			@Override
			public void onFailure(int statusCode) {
				handler.post(answer);
			}
		});
	}
}
