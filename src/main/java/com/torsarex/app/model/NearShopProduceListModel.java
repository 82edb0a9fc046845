/*
 * Wraps one list of NearFragemetModel entries, stored and returned by reference and null until
 * set.
 */
package com.torsarex.app.model;

import java.util.List;

public class NearShopProduceListModel {

	List<NearFragemetModel> list;

	public List<NearFragemetModel> getList() {
		return list;
	}

	public void setList(List<NearFragemetModel> list) {
		this.list = list;
	}
	
}
