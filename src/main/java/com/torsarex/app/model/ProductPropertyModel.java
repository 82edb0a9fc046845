/*
 * Pairs a property name with its list of ProductPropertyValueModel values; both fields are
 * package-private and start null.
 */
package com.torsarex.app.model;

import java.util.List;

public class ProductPropertyModel {
	
	String propertyName;
	/**
	 * The values list is returned as the same reference that was set, so changes made through the
	 * getter alter this model.
	 */
	List<ProductPropertyValueModel> propertyValues;
	
	public String getPropertyName() {
		return propertyName;
	}
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	public List<ProductPropertyValueModel> getPropertyValues() {
		return propertyValues;
	}
	public void setPropertyValues(List<ProductPropertyValueModel> propertyValues) {
		this.propertyValues = propertyValues;
	}
	
	
	
	
	

}
