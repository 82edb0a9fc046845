/*
 * Bean for one line of an order: the product and its cart line id, name, image, price, count,
 * comment flag and the chosen property texts.
 */
package com.torsarex.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * One product line of an order; isComments is 0 until it is commented.
 */
public class OrderProductModel implements Serializable {

	private String id;
	/**
	 * The cart line this product was ordered from, kept beside the product id.
	 */
	private String shoppingCartId;
	private String name;
	private String img;
	private double price;
	private int number;
	/**
	 * An int flag tested against 0; it stays 0 when the reply leaves it out, which reads the same
	 * as not yet commented.
	 */
	private int isComments;
	private List<String> propertyValues;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShoppingCartId() {
		return shoppingCartId;
	}
	public void setShoppingCartId(String shoppingCartId) {
		this.shoppingCartId = shoppingCartId;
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
	public int getIsComments() {
		return isComments;
	}
	public void setIsComments(int isComments) {
		this.isComments = isComments;
	}
	public List<String> getPropertyValues() {
		return propertyValues;
	}
	public void setPropertyValues(List<String> propertyValues) {
		this.propertyValues = propertyValues;
	}
}
