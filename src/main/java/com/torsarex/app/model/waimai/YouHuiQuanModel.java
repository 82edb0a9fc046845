package com.torsarex.app.model.waimai;

/**
 * A coupon: couponAmount off when the order reaches meetAmount.
 */
public class YouHuiQuanModel {

	private long id;
	private double couponAmount;
	private double meetAmount;
	private String name;
	private long shopId;
	private String shopName;
	private String startDate;
	private String endDate;
	private long userId;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public double getCouponAmount() {
		return couponAmount;
	}
	public void setCouponAmount(double couponAmount) {
		this.couponAmount = couponAmount;
	}
	public double getMeetAmount() {
		return meetAmount;
	}
	public void setMeetAmount(double meetAmount) {
		this.meetAmount = meetAmount;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getShopId() {
		return shopId;
	}
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
}
