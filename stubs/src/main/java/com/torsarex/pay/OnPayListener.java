/*
 * Stand-in for the app's pay module (WeChat Pay / Alipay SDKs): the outcome of a payment.
 */
package com.torsarex.pay;

public interface OnPayListener {
	void onSuccess();

	void onFail(String msg);

	/** Paid, but the payment service has not confirmed it yet. */
	void onConfirmedIn();
}
