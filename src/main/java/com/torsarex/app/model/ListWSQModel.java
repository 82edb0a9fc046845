/*
 * Wraps a private ArrayList of WSQModel entries; declaring ArrayList rather than List means
 * callers must supply that concrete type.
 */
package com.torsarex.app.model;

import java.util.ArrayList;

public class ListWSQModel{
	private ArrayList<WSQModel> listWSQModel;

	public ArrayList<WSQModel> getListWSQModel() {
		return listWSQModel;
	}

	public void setListWSQModel(ArrayList<WSQModel> listWSQModel) {
		this.listWSQModel = listWSQModel;
	}
	
	
	
}
