/*
 * Bean behind a food order detail: when and where it was placed, the shop, the delivery phone, the
 * amount, a list of status texts, the product lines and two status codes. The code setters take
 * ints but store text, so the getter and setter of status, and of comment_status, have different
 * types.
 */
package com.torsarex.app.model.waimai;

import java.util.ArrayList;

/**
 * A food order detail, filled by hand; status and comment_status are set as numbers and read back as text.
 */
public class OrderOrderListModel {

	private String createdOn;
	private String orderNo;
	private String address;
	private String shopName;
	/**
	 * A primitive long, so a shop id left unset reads 0.
	 */
	private long shopId;
	private String shopImg;
	private String deliverPhone;
	private String productName;
	/**
	 * A double, so amounts are held only approximately and shown values need rounding.
	 */
	private double paymentPrice;
	/**
	 * Status texts as strings, separate from the single code kept in status.
	 */
	private ArrayList<String> listStatus;
	private ArrayList<OrderOrderModel> listOrder;
	private String status;
	private String comment_status;
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public long getShopId() {
		return shopId;
	}
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
	public String getShopImg() {
		return shopImg;
	}
	public void setShopImg(String shopImg) {
		this.shopImg = shopImg;
	}
	public String getDeliverPhone() {
		return deliverPhone;
	}
	public void setDeliverPhone(String deliverPhone) {
		this.deliverPhone = deliverPhone;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public double getPaymentPrice() {
		return paymentPrice;
	}
	public void setPaymentPrice(double paymentPrice) {
		this.paymentPrice = paymentPrice;
	}
	public ArrayList<String> getListStatus() {
		return listStatus;
	}
	public void setListStatus(ArrayList<String> listStatus) {
		this.listStatus = listStatus;
	}
	public ArrayList<OrderOrderModel> getListOrder() {
		return listOrder;
	}
	public void setListOrder(ArrayList<OrderOrderModel> listOrder) {
		this.listOrder = listOrder;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Stores the code as decimal text: setStatus(2) keeps "2", so readers compare with
	 * "2".equals(getStatus()). Before any call, getStatus returns null.
	 */
	public void setStatus(int status) {
		this.status = String.valueOf(status);
	}
	public String getComment_status() {
		return comment_status;
	}
	/**
	 * Same conversion as setStatus: setComment_status(0) keeps "0", and the field is null until
	 * this runs.
	 */
	public void setComment_status(int comment_status) {
		this.comment_status = String.valueOf(comment_status);
	}
}
