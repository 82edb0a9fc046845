/*
 * Formats a number with exactly two decimals and at least one digit before the point, e.g. 0.5
 * gives "0.50".
 */
package com.torsarex.app.utils;

import java.text.DecimalFormat;

public class CommonUtils {

	/** A price with two decimals, e.g. 12.5 -> "12.50". */
	public static String formatDouble(double value) {
		return new DecimalFormat("######0.00").format(value);
	}
}
