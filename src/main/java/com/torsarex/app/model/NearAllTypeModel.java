/*
 * Bean for one entry of the nearby type filter: a numeric id, an order key, status and type codes,
 * and two texts.
 */
package com.torsarex.app.model;

/**
 * A type of the nearby type list; id -1 stands for all types.
 */
public class NearAllTypeModel {

	/**
	 * A primitive long, so an id missing from the reply reads as 0, which differs from the -1
	 * all-types marker.
	 */
	private long id;
	private String name;
	private int sortNo;
	private int status;
	private int type;
	private String typeName;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
