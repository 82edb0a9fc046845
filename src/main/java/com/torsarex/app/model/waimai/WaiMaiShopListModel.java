/*
 * Wraps a private ArrayList of WaimaiShopMedl entries; the setter keeps the caller's list, so
 * later edits to that list show through the getter.
 */
package com.torsarex.app.model.waimai;

import java.util.ArrayList;

public class WaiMaiShopListModel{
	private ArrayList<WaimaiShopMedl> listShopModel;

	public ArrayList<WaimaiShopMedl> getListShopModel() {
		return listShopModel;
	}

	public void setListShopModel(ArrayList<WaimaiShopMedl> listShopModel) {
		this.listShopModel = listShopModel;
	}

	
}
