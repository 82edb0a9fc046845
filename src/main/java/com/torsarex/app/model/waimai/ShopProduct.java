/*
 * Bean for one menu item: a numeric id, name, price as text, picture url and a count. It is
 * Serializable, so the item and its count can be written out whole.
 */
package com.torsarex.app.model.waimai;

import java.io.Serializable;

/**
 * A product of a shop menu; number is how many are in the cart.
 */
public class ShopProduct implements Serializable {

	private long id;
	private String name;
	private String price;
	private String picture;
	/**
	 * Starts at 0, and the setter does not check its bounds.
	 */
	private int number;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
}
