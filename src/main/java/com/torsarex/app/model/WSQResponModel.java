/*
 * Holds a single int response code, which reads 0 until set.
 */
package com.torsarex.app.model;

public class WSQResponModel {
	private int resCode;

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

}
