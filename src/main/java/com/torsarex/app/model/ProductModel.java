/*
 * Bean for a product or service page: the listing fields, a price, contact fields, a detail image
 * and rich text, a saved flag, store and the selectable properties. Only some fields have setters;
 * store, properties and productType are filled only from outside by reflection.
 */
package com.torsarex.app.model;

import java.util.List;

/**
 * A product or service; isMywish is 0 when the user has not saved it.
 */
public class ProductModel {

	private String id;
	private String name;
	private String img;
	/**
	 * A double, so an amount such as 19.9 is held only approximately; shown prices need rounding.
	 */
	private double price;
	private String introduce;
	private String address;
	private String linkman;
	private String phone;
	private String detailImg;
	private String graphicDetails;
	/**
	 * A primitive, so a reply without this field reads 0, the same as not saved.
	 */
	private int isMywish;
	/**
	 * Has no setter and reads 0 when the reply leaves it out.
	 */
	private int store;
	/**
	 * Null until parsed, and nothing here creates it, so check for null before iterating.
	 */
	private List<ProductPropertyModel> properties;
	/** "0" a product, "1" a service. */
	private String productType;

	/**
	 * Text here, as in HomeItemModel, but a long in ProduceNearModel and an int in SearchModel, so
	 * the same check takes a different form for each model.
	 */
	public String getProductType() {
		return productType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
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
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDetailImg() {
		return detailImg;
	}
	public void setDetailImg(String detailImg) {
		this.detailImg = detailImg;
	}
	public String getGraphicDetails() {
		return graphicDetails;
	}
	public void setGraphicDetails(String graphicDetails) {
		this.graphicDetails = graphicDetails;
	}
	public int getIsMywish() {
		return isMywish;
	}
	public void setIsMywish(int isMywish) {
		this.isMywish = isMywish;
	}

	public int getStore() {
		return store;
	}

	public List<ProductPropertyModel> getProperties() {
		return properties;
	}
}
