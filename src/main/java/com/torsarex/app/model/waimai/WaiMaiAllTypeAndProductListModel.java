/*
 * Wraps a private ArrayList of ProductType entries; the setter stores the caller's list and the
 * getter hands it back unchanged.
 */
package com.torsarex.app.model.waimai;

import java.util.ArrayList;

public class WaiMaiAllTypeAndProductListModel{
		private ArrayList<ProductType> listTypePro;

		public ArrayList<ProductType> getListTypePro() {
			return listTypePro;
		}

		public void setListTypePro(ArrayList<ProductType> listTypePro) {
			this.listTypePro = listTypePro;
		}
		
}
