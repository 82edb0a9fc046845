/*
 * Bean for the signed-in user. id, token and accountNo have only getters, so they come only from
 * parsing; the profile fields below also have setters.
 */
package com.torsarex.app.model;

/**
 * The logged-in user as the server sends it; id is numeric text and token goes into every request.
 */
public class UserInfoModel {

	private String id;
	/**
	 * There is no setter, so a new token arrives only with a newly parsed object.
	 */
	private String token;
	private String accountNo;
	private String userName;
	private String imageUrl;
	/**
	 * A primitive, so a missing gender reads 0; this class does not define what the codes mean.
	 */
	private int gender;
	private String birthday;
	private String email;
	private String address;
	/**
	 * age and birthday are both text, so neither is checked against or derived from the other
	 * here.
	 */
	private String age;
	private String adminUserId;
	public String getId() {
		return id;
	}
	public String getToken() {
		return token;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getAdminUserId() {
		return adminUserId;
	}
	public void setAdminUserId(String adminUserId) {
		this.adminUserId = adminUserId;
	}
}
