/*
 * Holds three separate lists of BannerModel, HomeItemModel and RecommendModel entries, on top of
 * whatever BaseModel adds. Each setter stores the caller's list and each getter returns that same
 * reference.
 */
package com.torsarex.app.model;

import com.torsarex.app.model.base.BaseModel;

import java.util.List;

public class HomeModel extends BaseModel {

	/**
	 * These fields are package-private, so code in the same package can bypass the setters, and
	 * each stays null until it is set.
	 */
	List<BannerModel> bannerList;
	List<HomeItemModel> productList;
	List<RecommendModel> recomList;
	public List<BannerModel> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<BannerModel> bannerList) {
		this.bannerList = bannerList;
	}
	public List<HomeItemModel> getProductList() {
		return productList;
	}
	public void setProductList(List<HomeItemModel> productList) {
		this.productList = productList;
	}
	public List<RecommendModel> getRecomList() {
		return recomList;
	}
	public void setRecomList(List<RecommendModel> recomList) {
		this.recomList = recomList;
	}



	
	
}
