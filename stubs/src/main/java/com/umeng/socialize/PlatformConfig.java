/*
 * Stand-in for Umeng's social SDK (com.umeng.socialize): the keys of the sign-in platforms. The
 * stand-in signs in to no platform, so the keys are not used.
 */
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
	}
}
