/*
 * Aggregates three separately filled sections, a TabHomeNewProductModel, a
 * TabHomeRecommendProductModel and a WaiMaiShopListModel, so that one object can carry all three
 * together.
 */
package com.torsarex.app.model;

import com.torsarex.app.model.waimai.WaiMaiShopListModel;

public class TabHomeNewProFoodRecommendModel {
	/**
	 * Any of the three may be null if its setter was never called, so readers must check each
	 * section before reaching into its list.
	 */
	TabHomeNewProductModel newProductModel;
	TabHomeRecommendProductModel recommendProductModel;
	WaiMaiShopListModel foodModel;
	
	public TabHomeNewProductModel getNewProductModel() {
		return newProductModel;
	}
	public TabHomeRecommendProductModel getRecommendProductModel() {
		return recommendProductModel;
	}
	public WaiMaiShopListModel getFoodModel() {
		return foodModel;
	}
	public void setFoodModel(WaiMaiShopListModel foodModel) {
		this.foodModel = foodModel;
	}
	public void setNewProductModel(TabHomeNewProductModel newProductModel) {
		this.newProductModel = newProductModel;
	}
	public void setRecommendProductModel(
			TabHomeRecommendProductModel recommendProductModel) {
		this.recommendProductModel = recommendProductModel;
	}
	
	
}
