/*
 * Reads the context's display metrics on every call.
 */
package com.torsarex.app.utils;

import android.content.Context;

/**
 * Screen width and dp to px conversion, from the display metrics of the context.
 */
public class DensityUtils {

	/** Width of the display in px. */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 15dp at density 1.5 is
		// 22.5 + 0.5, which gives 23.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
