/*
 * Wraps one list of ProduceNearModel entries under listNewPro; the same reference is stored and
 * returned, and it is null until set.
 */
package com.torsarex.app.model;

import java.util.List;

public class TabHomeNewProductModel {
	List<ProduceNearModel> listNewPro;

	public List<ProduceNearModel> getListNewPro() {
		return listNewPro;
	}

	public void setListNewPro(List<ProduceNearModel> listNewPro) {
		this.listNewPro = listNewPro;
	}
	
}
