/*
 * Wraps a private ArrayList of WaiMaiPingJiaModel entries, stored and returned by reference and
 * null until set.
 */
package com.torsarex.app.model.waimai;

import java.util.ArrayList;

public class WaiMaiPingJiaListModel {
	private ArrayList<WaiMaiPingJiaModel> listModel;

	public ArrayList<WaiMaiPingJiaModel> getListModel() {
		return listModel;
	}

	public void setListModel(ArrayList<WaiMaiPingJiaModel> listModel) {
		this.listModel = listModel;
	}
}
