/*
 * Bean pairing a type's id with its shown name, both kept as text.
 */
package com.torsarex.app.model;

/**
 * One product type of the type list.
 */
public class TypeModel {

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
