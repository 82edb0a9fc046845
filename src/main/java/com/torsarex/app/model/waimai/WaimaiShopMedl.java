/*
 * Plain holder of one shop's data: text fields, coordinates, several doubles, two numbered
 * jianCount and meetCount pairs, an int peiSongTime, a type string and a long id. Each is exposed
 * by a getter and setter with no validation and no derived values.
 */
package com.torsarex.app.model.waimai;

public class WaimaiShopMedl{
	private String detailImage;
	private String shopPhone;
	private String shopName;
	private String shopUri;
	private String shopAdd;
	/**
	 * Doubles such as qiSongJia and peiSongFei cannot hold most decimal fractions exactly, so 0.1
	 * plus 0.2 gives 0.30000000000000004; format or round them before display.
	 */
	private double qiSongJia;
	/**
	 * lat and lon are stored separately, and nothing checks their range or that both were set, so
	 * an unset shop reads 0.0, 0.0.
	 */
	private double lat;
	private double lon ;
	/**
	 * Open and close times are plain strings, so any comparison needs parsing by the caller, and
	 * nothing checks their format.
	 */
	private String openTime;					// 营业时间
	private String closeTime;					//关门时间
	private double peiSongFei;				//配送费
	/**
	 * The two jianCount and meetCount pairs are independent doubles; nothing ties a jian value to
	 * its meet value or orders pair 1 against pair 2.
	 */
	private double jianCount2;						//满二   减
	private double meetCount2;						//满二   
	private double jianCount1;					
	private double meetCount1;
	/**
	 * length is only stored; this class never computes it from lat and lon.
	 */
	private double length;				//距离
	private int peiSongTime;
	private String type;		//类型
	/**
	 * shopId is a primitive long, so a shop whose id was never set reads 0 rather than null.
	 */
	private long shopId;
	public String getDetailImage() {
		return detailImage;
	}
	public void setDetailImage(String detailImage) {
		this.detailImage = detailImage;
	}
	public String getShopPhone() {
		return shopPhone;
	}
	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopUri() {
		return shopUri;
	}
	public void setShopUri(String shopUri) {
		this.shopUri = shopUri;
	}
	public String getShopAdd() {
		return shopAdd;
	}
	public void setShopAdd(String shopAdd) {
		this.shopAdd = shopAdd;
	}
	public double getQiSongJia() {
		return qiSongJia;
	}
	public void setQiSongJia(double qiSongJia) {
		this.qiSongJia = qiSongJia;
	}
	public String getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public double getPeiSongFei() {
		return peiSongFei;
	}
	public void setPeiSongFei(double peiSongFei) {
		this.peiSongFei = peiSongFei;
	}
	public double getJianCount2() {
		return jianCount2;
	}
	public void setJianCount2(double jianCount2) {
		this.jianCount2 = jianCount2;
	}
	public double getMeetCount2() {
		return meetCount2;
	}
	public void setMeetCount2(double meetCount2) {
		this.meetCount2 = meetCount2;
	}
	public double getJianCount1() {
		return jianCount1;
	}
	public void setJianCount1(double jianCount1) {
		this.jianCount1 = jianCount1;
	}
	public double getMeetCount1() {
		return meetCount1;
	}
	public void setMeetCount1(double meetCount1) {
		this.meetCount1 = meetCount1;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	public int getPeiSongTime() {
		return peiSongTime;
	}
	public void setPeiSongTime(int peiSongTime) {
		this.peiSongTime = peiSongTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public long getShopId() {
		return shopId;
	}
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
	
}
