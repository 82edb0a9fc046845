/*
 * Wraps a private ArrayList of SearchModel entries, held and returned by reference and null until
 * set.
 */
package com.torsarex.app.model;

import java.util.ArrayList;

public class SearchListModel {
	private ArrayList<SearchModel> listModel;

	public ArrayList<SearchModel> getListModel() {
		return listModel;
	}

	public void setListModel(ArrayList<SearchModel> listModel) {
		this.listModel = listModel;
	}
}
