/*
 * Wraps a private list of StartModel entries, each pairing an image URL string with a result URL
 * string; the list is null until set.
 */
package com.torsarex.app.model;

import java.util.List;

public class ListStartModel{
	private List<StartModel> listStModel;

	public List<StartModel> getListStModel() {
		return listStModel;
	}

	public void setListStModel(List<StartModel> listStModel) {
		this.listStModel = listStModel;
	}
	

	
	
}
