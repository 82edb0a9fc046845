/*
 * Wraps one list of ProduceNearModel entries under listFood, returned by reference and null until
 * set.
 */
package com.torsarex.app.model;

import java.util.List;

public class TabHomeFoodModel {
	List<ProduceNearModel> listFood;

	public List<ProduceNearModel> getListFood() {
		return listFood;
	}

	public void setListFood(List<ProduceNearModel> listFood) {
		this.listFood = listFood;
	}
	

}
