/*
 * Wraps one list of ProduceNearModel entries under listRecommendPro; the setter stores the
 * caller's list and the getter hands back that same reference.
 */
package com.torsarex.app.model;

import java.util.List;

public class TabHomeRecommendProductModel {
	List<ProduceNearModel> listRecommendPro;

	public List<ProduceNearModel> getListRecommendPro() {
		return listRecommendPro;
	}

	public void setListRecommendPro(List<ProduceNearModel> listRecommendPro) {
		this.listRecommendPro = listRecommendPro;
	}
	

}
