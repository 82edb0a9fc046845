package com.torsarex.app.model.waimai;

/**
 * One product line of a food order to commit.
 */
public class WaiMaiCommitOrderProductModel {

	private long proId;
	private int count;
	public long getProId() {
		return proId;
	}
	public void setProId(long proId) {
		this.proId = proId;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
