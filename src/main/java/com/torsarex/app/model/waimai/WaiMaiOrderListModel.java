/*
 * Wraps a private ArrayList of WaiMaiOrderModel entries, stored and returned by reference and null
 * until set.
 */
package com.torsarex.app.model.waimai;

import java.util.ArrayList;

public class WaiMaiOrderListModel {
	private ArrayList<WaiMaiOrderModel> listModel;

	public ArrayList<WaiMaiOrderModel> getListModel() {
		return listModel;
	}

	public void setListModel(ArrayList<WaiMaiOrderModel> listModel) {
		this.listModel = listModel;
	}
}
