/*
 * Holds one shared int code, SUCCESS, with the value 1001.
 */
package com.torsarex.app.utils;

public class BundleResult {
	public static final int SUCCESS = 1001;
}
