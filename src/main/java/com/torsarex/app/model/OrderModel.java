/*
 * Bean for one order: its ids, the total paid, payment kind, status code, address text, creation
 * time and product lines. It is Serializable, so the whole order, lines included, can be written
 * out as one object.
 */
package com.torsarex.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order; status 0 awaiting pay, 1 awaiting ship, 2 awaiting receipt, 3 cancelled, 4 completed.
 */
public class OrderModel implements Serializable {

	private String id;
	private String orderNo;
	/**
	 * A double, so an amount such as 0.1 is stored only approximately; shown totals need rounding
	 * to two places.
	 */
	private double paymentPrice;
	private int paymentType;
	/**
	 * A primitive, so an order parsed without a status reads 0, the same as awaiting pay.
	 */
	private int status;
	private String address;
	private String createdOn;
	/**
	 * OrderProductModel is Serializable too; without that, serializing an order would fail.
	 */
	private List<OrderProductModel> productList;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public double getPaymentPrice() {
		return paymentPrice;
	}
	public void setPaymentPrice(double paymentPrice) {
		this.paymentPrice = paymentPrice;
	}
	public int getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	public List<OrderProductModel> getProductList() {
		return productList;
	}
	public void setProductList(List<OrderProductModel> productList) {
		this.productList = productList;
	}
}
