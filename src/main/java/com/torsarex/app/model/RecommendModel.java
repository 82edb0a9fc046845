/*
 * Bean for one new product on the home page. Every field, price and productType included, is text,
 * so numbers are copied in as strings.
 */
package com.torsarex.app.model;

/**
 * A new product of the home page, filled by hand from newProductList.
 */
public class RecommendModel {

	private String id;
	private String img;
	private String name;
	private String price;
	/**
	 * Compared as text, like HomeItemModel's productType.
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
}
