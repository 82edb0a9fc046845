/*
 * Wraps one list of ProduceNearModel entries, the same element type used by the TabHome list
 * wrappers.
 */
package com.torsarex.app.model;

import java.util.List;

public class NearProListByNameModel {
	List<ProduceNearModel> listPro;

	public List<ProduceNearModel> getListPro() {
		return listPro;
	}

	public void setListPro(List<ProduceNearModel> listPro) {
		this.listPro = listPro;
	}
	

}
