/*
 * Bean for one cell of the home grid: the id to open, its image and its kind.
 */
package com.torsarex.app.model;

/**
 * A home grid item; productType "0" is a product, anything else a service.
 */
public class HomeItemModel {

	private String id;
	private String img;
	/**
	 * Kept as text, so compare with "0".equals(productType); a null value then counts as a
	 * service.
	 */
	private String productType;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
}
