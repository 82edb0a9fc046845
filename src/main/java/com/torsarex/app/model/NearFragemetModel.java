/*
 * Bean for one shop of the nearby list: name, address, image, texts, a position as two doubles and
 * the shop's own products.
 */
package com.torsarex.app.model;

import java.util.List;

/**
 * A nearby shop with its products; id is a primitive long so it goes into an Intent as a long.
 */
public class NearFragemetModel {

	private long id;
	private String name;
	private String address;
	private String img;
	private String introduce;
	/**
	 * The price is text and is shown as sent; summing or comparing it needs parsing first.
	 */
	private String price;
	/**
	 * lat and lon are primitive doubles, so a shop sent without a position reads as 0.0, 0.0
	 * rather than null; test for that before using it as a position.
	 */
	private double lat;
	private double lon;
	/**
	 * Entries are ProduceNearModel, whose id is a boxed Long that may be null, unlike this shop's
	 * long id.
	 */
	private List<ProduceNearModel> sunList;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public List<ProduceNearModel> getSunList() {
		return sunList;
	}
	public void setSunList(List<ProduceNearModel> sunList) {
		this.sunList = sunList;
	}
}
