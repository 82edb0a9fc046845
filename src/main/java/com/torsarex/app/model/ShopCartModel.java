/*
 * Bean for one cart line: the line id and product id, name, image, price, count, store and the
 * chosen property texts. It is Serializable, so a line can be written out as one object.
 */
package com.torsarex.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * One cart line; propertyValues holds the chosen property texts.
 */
public class ShopCartModel implements Serializable {

	/**
	 * Identifies the line in the cart, as distinct from productId, which names the product it
	 * holds.
	 */
	private String shoppingCartId;
	private String productId;
	private String name;
	private String img;
	private double price;
	/**
	 * number and store are primitives and read 0 when the reply omits them.
	 */
	private int number;
	private int store;
	/**
	 * Null until set; nothing here creates an empty list.
	 */
	private List<String> propertyValues;
	public String getShoppingCartId() {
		return shoppingCartId;
	}
	public void setShoppingCartId(String shoppingCartId) {
		this.shoppingCartId = shoppingCartId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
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
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getStore() {
		return store;
	}
	public void setStore(int store) {
		this.store = store;
	}
	public List<String> getPropertyValues() {
		return propertyValues;
	}
	public void setPropertyValues(List<String> propertyValues) {
		this.propertyValues = propertyValues;
	}
}
