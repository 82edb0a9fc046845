/*
 * Wraps one list of NearAllTypeModel entries; setter and getter pass the same reference through,
 * and it is null until set.
 */
package com.torsarex.app.model;

import java.util.List;

public class ListNearAllTypeModel {
	List<NearAllTypeModel> listAllType;

	public List<NearAllTypeModel> getListAllType() {
		return listAllType;
	}

	public void setListAllType(List<NearAllTypeModel> listAllType) {
		this.listAllType = listAllType;
	}
	
}
