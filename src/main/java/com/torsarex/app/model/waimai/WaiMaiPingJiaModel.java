package com.torsarex.app.model.waimai;

/**
 * One review of a shop.
 */
public class WaiMaiPingJiaModel {

	private String content;
	private String createdOn;
	private String name;
	private String productName;
	private int totalityScore;
	private String replayComment;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public int getTotalityScore() {
		return totalityScore;
	}
	public void setTotalityScore(int totalityScore) {
		this.totalityScore = totalityScore;
	}
	public String getReplayComment() {
		return replayComment;
	}
	public void setReplayComment(String replayComment) {
		this.replayComment = replayComment;
	}
}
