/*
 * Static checks over typed text; every one accepts null, isEmpty reporting it as empty and the
 * validators as invalid.
 */
package com.torsarex.app.utils;

/**
 * Checks of what the user typed: a mobile number is 11 digits starting with 1; a password is 6 to
 * 16 characters with no spaces.
 */
public class ValidateUtil {

	public static boolean isEmpty(String text) {
		// Trimming first makes whitespace-only input count as empty.
		return text == null || text.trim().length() == 0;
	}

	public static boolean validateMobileNO(String mobile) {
		// matches needs the whole string to fit, so a leading 1 plus ten digits is exactly 11.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	public static boolean validatePassword(String password) {
		return password != null && password.matches("\\S{6,16}");
	}

	public static boolean validatesEqual(String a, String b) {
		// A null first argument gives false even when both are null.
		return a != null && a.equals(b);
	}
}
