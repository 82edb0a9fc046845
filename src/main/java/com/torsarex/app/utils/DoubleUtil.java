/*
 * Goes through BigDecimal.valueOf, which uses each double's shortest decimal form, so 0.1 + 0.2
 * gives 0.3 before converting back to double.
 */
package com.torsarex.app.utils;

import java.math.BigDecimal;

/**
 * Exact decimal sums and products of prices (no binary rounding error such as 0.1 + 0.2).
 */
public class DoubleUtil {

	public static double sum(double a, double b) {
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double mul(double a, double b) {
		return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
	}
}
