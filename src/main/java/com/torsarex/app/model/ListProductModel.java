/*
 * Product page reply: the list comes from this class and currentPage and pageCount from
 * BasePageModel, so one object tells both what to show and whether more pages follow.
 */
package com.torsarex.app.model;

import com.torsarex.app.model.base.BasePageModel;
import java.util.List;

/**
 * One page of products; the list stays null until set.
 */
public class ListProductModel extends BasePageModel {

	private List<ProductModel> productList;
	public List<ProductModel> getProductList() {
		return productList;
	}
	public void setProductList(List<ProductModel> productList) {
		this.productList = productList;
	}
}
