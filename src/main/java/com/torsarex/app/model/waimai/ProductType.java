/*
 * Bean for one menu section: its type text and the ShopProduct list shown under it, which is null
 * until set.
 */
package com.torsarex.app.model.waimai;

import java.util.ArrayList;

/**
 * One menu section of a shop with its products.
 */
public class ProductType {

	private String type;
	private ArrayList<ShopProduct> product;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public ArrayList<ShopProduct> getProduct() {
		return product;
	}
	public void setProduct(ArrayList<ShopProduct> product) {
		this.product = product;
	}
}
