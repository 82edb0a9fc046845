/*
 * Serializable bag of public fields for one product: names and values lists, price, title, image
 * URL, product id, count and a ShopCartModel reference.
 */
package com.torsarex.app.model;

import java.io.Serializable;
import java.util.List;

public class OrderCommitModel  implements Serializable{
	/**
	 * There are no accessors, so callers read and write these fields directly; a non-null
	 * shopCartModel must itself be serializable for serialization to succeed.
	 */
	public List<String> values;
	public List<String> names;
	public double price;
	public String title;
	public String imgUrl;
	public String productId;
	public int number;

	public ShopCartModel shopCartModel;

}
