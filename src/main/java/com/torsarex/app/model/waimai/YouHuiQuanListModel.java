/*
 * Wraps a private ArrayList of YouHuiQuanModel entries; the list is stored and returned by
 * reference, so edits made through the getter change this model.
 */
package com.torsarex.app.model.waimai;

import java.util.ArrayList;

public class YouHuiQuanListModel{
	private ArrayList<YouHuiQuanModel> listYouHuiQuan;

	public ArrayList<YouHuiQuanModel> getListYouHuiQuan() {
		return listYouHuiQuan;
	}

	public void setListYouHuiQuan(ArrayList<YouHuiQuanModel> listYouHuiQuan) {
		this.listYouHuiQuan = listYouHuiQuan;
	}
	
	
	
}
