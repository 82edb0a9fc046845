/*
 * Read-only bean: both fields lack setters and are filled only from outside by reflection.
 */
package com.torsarex.app.model;

/**
 * One value of a product property: its id (sent when it is chosen) and its text.
 */
public class ProductPropertyValueModel {
	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
