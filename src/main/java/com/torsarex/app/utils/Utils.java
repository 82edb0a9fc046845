/*
 * Joins the fields of an AMapLocation fix with ";" in a fixed order, with no escaping of the text
 * fields.
 */
package com.torsarex.app.utils;

import com.amap.api.location.AMapLocation;

public class Utils {

	/**
	 * A location fix as "longitude;latitude;city code;city;address" (the callers split it on ";"),
	 * or "" when the fix failed.
	 */
	public static String getFullLocationStr(AMapLocation location) {
		// A null fix and any nonzero error code both give "", so callers must check for empty
		// before splitting.
		if (location == null || location.getErrorCode() != 0) {
			return "";
		}
		return location.getLongitude() + ";" + location.getLatitude() + ";" + location.getCityCode() + ";"
				+ location.getCity() + ";" + location.getAddress();
	}
}
