/*
 * Stand-in for the app's pay module (WeChat Pay SDK): answers as PayResult says (not paid).
 */
package com.torsarex.pay.wx;

import android.app.Activity;
import android.os.Handler;

import com.torsarex.pay.OnPayListener;
import com.torsarex.pay.PayResult;

public class WXManager {

	/** priceFen: the price in fen (1/100 yuan). */
	public static void pay(Activity activity, String orderName, String orderDetail, String orderNo, int priceFen,
			Handler handler, OnPayListener listener) {
		PayResult.answer(orderNo, priceFen, handler, listener);
	}
}
