/*
 * Bean for one feed post: its content, the date as text, the poster's name and head image url, and
 * a list of picture urls.
 */
package com.torsarex.app.model;

import java.util.ArrayList;

/**
 * One post of the social feed; listPicUrl holds up to three image urls.
 */
public class WSQModel {

	private String content;
	/**
	 * The underscored name carries into the accessors getCreate_date and setCreate_date.
	 */
	private String create_date;
	private String headImgUrl;
	private String username;
	/**
	 * A concrete ArrayList rather than a List, so setListPicUrl takes only that type; it is null
	 * until set.
	 */
	private ArrayList<String> listPicUrl;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getHeadImgUrl() {
		return headImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public ArrayList<String> getListPicUrl() {
		return listPicUrl;
	}
	public void setListPicUrl(ArrayList<String> listPicUrl) {
		this.listPicUrl = listPicUrl;
	}
}
