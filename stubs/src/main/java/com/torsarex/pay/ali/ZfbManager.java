/*
 * Stand-in for the app's pay module (Alipay SDK): answers as PayResult says (not paid).
 */
package com.torsarex.pay.ali;

import android.app.Activity;
import android.os.Handler;

import com.torsarex.pay.OnPayListener;
import com.torsarex.pay.PayResult;

public class ZfbManager {

	/** price: in yuan, as text. */
	public static void pay(Activity activity, String orderName, String orderDetail, String orderNo, String price,
			Handler handler, OnPayListener listener) {
		PayResult.answer(orderNo, Math.round(Double.parseDouble(price) * 100), handler, listener);
	}
}
