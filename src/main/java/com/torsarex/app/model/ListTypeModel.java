/*
 * Typed holder for the type array of one reply; each entry pairs a type id with its shown name.
 */
package com.torsarex.app.model;

import java.util.List;

/**
 * Type list reply; the list stays null until set.
 */
public class ListTypeModel {

	private List<TypeModel> typeList;
	public List<TypeModel> getTypeList() {
		return typeList;
	}
	public void setTypeList(List<TypeModel> typeList) {
		this.typeList = typeList;
	}
}
