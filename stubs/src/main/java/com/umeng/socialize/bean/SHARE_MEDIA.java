/*
 * Stand-in for Umeng's social SDK (com.umeng.socialize): the platforms.
 */
package com.umeng.socialize.bean;

/**
 * Only three platforms in this stub; Umeng's enum lists many more, such as WEIXIN_CIRCLE and
 * QZONE.
 */
public enum SHARE_MEDIA {
	WEIXIN, QQ, SINA
}
