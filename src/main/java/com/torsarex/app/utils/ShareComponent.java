/*
 * Two public static, non-final strings hold the weixin app ID and secret; any code can reassign
 * them.
 */
package com.torsarex.app.utils;

/**
 * Keys of the share / third-party sign-in platforms.
 */
public class ShareComponent {
	public static String weixin_appID = "YOUR_WEIXIN_APP_ID";
	public static String weixin_appSecret = "YOUR_WEIXIN_APP_SECRET";
}
