/*
 * Bean for one product shown under a nearby shop or in a home list, with price, address and
 * introduction all kept as text.
 */
package com.torsarex.app.model;

/**
 * A product of a nearby shop or of the home lists; id is a boxed Long.
 */
public class ProduceNearModel {

	/**
	 * Boxed, so it is null when absent, and unboxing a null into a long throws
	 * NullPointerException.
	 */
	private Long id;
	private String name;
	private String img;
	private String price;
	private String address;
	private String introduce;
	/**
	 * A long here, while ProductModel and HomeItemModel keep productType as text.
	 */
	private long productType;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public long getProductType() {
		return productType;
	}
	public void setProductType(long productType) {
		this.productType = productType;
	}
}
