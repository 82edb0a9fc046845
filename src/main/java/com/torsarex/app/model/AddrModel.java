/*
 * Bean for one address: plain text fields for the recipient, plus one AreaModel per region level
 * holding both its id and its name, so one object can both show a region and name it by id.
 */
package com.torsarex.app.model;

import java.io.Serializable;

/**
 * A delivery address; status "1" marks the default one.
 */
public class AddrModel implements Serializable {

	private String id;
	private String userName;
	private String phone;
	private String address;
	/**
	 * Text, not a number: test for the default with "1".equals(status), which is also false when
	 * status is null.
	 */
	private String status;
	/**
	 * ListCityModel's Province and City extend AreaModel, so a region picked from that tree can be
	 * stored here directly.
	 */
	private AreaModel province;
	private AreaModel city;
	private AreaModel county;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public AreaModel getProvince() {
		return province;
	}
	public void setProvince(AreaModel province) {
		this.province = province;
	}
	public AreaModel getCity() {
		return city;
	}
	public void setCity(AreaModel city) {
		this.city = city;
	}
	public AreaModel getCounty() {
		return county;
	}
	public void setCounty(AreaModel county) {
		this.county = county;
	}

	/** A province, city or county of the address. */
	public static class AreaModel implements Serializable {

		private String id;
		private String name;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
}
