/*
 * Bean for one product comment: author name, creation time as the server's text, body, a
 * whole-number score and the attached images.
 */
package com.torsarex.app.model;

import java.util.List;

/**
 * One product comment; imageArray holds the image urls.
 */
public class CommentsModel {

	private String name;
	private String createdOn;
	private String content;
	/**
	 * A primitive, so a reply without a score leaves it at 0 rather than null.
	 */
	private int totalityScore;
	/**
	 * Starts null, and nothing here creates an empty list, so check for null before iterating.
	 */
	private List<String> imageArray;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getTotalityScore() {
		return totalityScore;
	}
	public void setTotalityScore(int totalityScore) {
		this.totalityScore = totalityScore;
	}
	public List<String> getImageArray() {
		return imageArray;
	}
	public void setImageArray(List<String> imageArray) {
		this.imageArray = imageArray;
	}
}
