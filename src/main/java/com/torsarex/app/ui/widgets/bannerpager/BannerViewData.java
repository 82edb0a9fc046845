/*
 * A plain holder for one banner: the image URL that BannerPager loads, and any object, which is
 * returned unchanged to the banner's click listener.
 */
package com.torsarex.app.ui.widgets.bannerpager;

/**
 * One banner page: the image to show and the object it stands for (handed back on a tap).
 */
public class BannerViewData {
	private String imgUrl;
	private Object obj;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
