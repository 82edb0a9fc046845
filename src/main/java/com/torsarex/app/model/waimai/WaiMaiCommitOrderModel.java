/*
 * Bean assembled before a food order is sent: the shop, a coupon id, payment kind and amount,
 * address and user ids, a remark and the product lines.
 */
package com.torsarex.app.model.waimai;

import java.util.ArrayList;

/**
 * A food order to commit.
 */
public class WaiMaiCommitOrderModel {

	/**
	 * A primitive long, so an order that is never given a coupon carries 0 rather than null.
	 */
	private long couponId;
	private long shopId;
	private int paymentType;
	private double paymentPrice;
	/**
	 * Boxed Long, so both ids can be null when unset, and unboxing a null into a long throws
	 * NullPointerException.
	 */
	private Long userAddressId;
	private Long userId;
	private String remark;
	/**
	 * Lines of type WaiMaiCommitOrderProductModel; null until setOrders is called.
	 */
	private ArrayList<WaiMaiCommitOrderProductModel> orders;
	public long getCouponId() {
		return couponId;
	}
	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}
	public long getShopId() {
		return shopId;
	}
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
	public int getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
	public double getPaymentPrice() {
		return paymentPrice;
	}
	public void setPaymentPrice(double paymentPrice) {
		this.paymentPrice = paymentPrice;
	}
	public Long getUserAddressId() {
		return userAddressId;
	}
	public void setUserAddressId(Long userAddressId) {
		this.userAddressId = userAddressId;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public ArrayList<WaiMaiCommitOrderProductModel> getOrders() {
		return orders;
	}
	public void setOrders(ArrayList<WaiMaiCommitOrderProductModel> orders) {
		this.orders = orders;
	}
}
