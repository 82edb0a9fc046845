package com.torsarex.app.utils;

public class BundleResult {
	/**
	 * Compare against this constant, not the literal 1001, so every use stays in step if the value
	 * changes.
	 */
	public static final int SUCCESS = 1001;
}
