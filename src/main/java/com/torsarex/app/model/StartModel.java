/*
 * Pairs an image URL string with a result URL string; both are package-private, unchecked and null
 * until set.
 */
package com.torsarex.app.model;

public class StartModel {
	String imgUrl ;
	String resultUrl ;
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getResultUrl() {
		return resultUrl;
	}
	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}
	
}
