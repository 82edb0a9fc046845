/*
 * Bean for one search result of either kind: id and position as numbers, price as text, two image
 * fields and a numeric productType.
 */
package com.torsarex.app.model;

/**
 * One search hit, filled by hand from productList.
 */
public class SearchModel {

	/**
	 * A primitive long, so a hit that is never given an id keeps 0.
	 */
	private long id;
	private String name;
	private String address;
	private String detailImg;
	private String img;
	private String introduce;
	private double lat;
	/**
	 * Named lng here but lon in NearFragemetModel, so code moving values between the two has to
	 * map the names by hand.
	 */
	private double lng;
	private String price;
	/**
	 * An int here, while HomeItemModel and ProductModel keep productType as text, so comparisons
	 * use == rather than equals.
	 */
	private int productType;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDetailImg() {
		return detailImg;
	}
	public void setDetailImg(String detailImg) {
		this.detailImg = detailImg;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
}
