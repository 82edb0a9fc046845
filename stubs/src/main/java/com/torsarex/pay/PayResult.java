/*
 * Stand-in for the app's pay module (WeChat Pay / Alipay SDKs): no payment can be made here, so a
 * payment answers "not paid" (onFail). Only a test may call setPaid(true) to have payments answer
 * onSuccess. The answer comes through the caller's Handler.
 */
package com.torsarex.pay;

import android.os.Handler;

public class PayResult {

	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void answer(Handler handler, final OnPayListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.onSuccess();
				} else {
					listener.onFail("支付未完成");
				}
			}
		});
	}
}
