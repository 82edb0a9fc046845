/*
 * Wraps one list of ShopCartModel entries and is Serializable, so the list and every entry in it
 * must also be serializable for the whole object to serialize.
 */
package com.torsarex.app.model;

import java.io.Serializable;
import java.util.List;

public class ListShopCartModel implements Serializable{
	List<ShopCartModel> shoppingCartList;

	public List<ShopCartModel> getShoppingCartList() {
		return shoppingCartList;
	}

	public void setShoppingCartList(List<ShopCartModel> shoppingCartList) {
		this.shoppingCartList = shoppingCartList;
	};
	
}
