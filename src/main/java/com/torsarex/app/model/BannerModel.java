/*
 * Bean for one home banner: its image url and the target of a tap, kept as an id and a numeric
 * type.
 */
package com.torsarex.app.model;

/**
 * A home banner; linkedType tells what linkedId points at.
 */
public class BannerModel {

	private String img;
	private String linkedId;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int linkedType;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getLinkedId() {
		return linkedId;
	}
	public void setLinkedId(String linkedId) {
		this.linkedId = linkedId;
	}
	public int getLinkedType() {
		return linkedType;
	}
	public void setLinkedType(int linkedType) {
		this.linkedType = linkedType;
	}
}
