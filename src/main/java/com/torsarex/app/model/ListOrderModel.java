/*
 * Typed holder for the orders array of one reply; each OrderModel carries its own product lines.
 */
package com.torsarex.app.model;

import java.util.List;

/**
 * One page of orders; the list stays null until set.
 */
public class ListOrderModel {

	private List<OrderModel> orderList;
	public List<OrderModel> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<OrderModel> orderList) {
		this.orderList = orderList;
	}
}
