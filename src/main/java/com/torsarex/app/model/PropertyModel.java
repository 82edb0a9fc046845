/*
 * Serializable holder of five scalar values, existStatus, orderNo, paymentPrice, isMywish and
 * code, each with a plain getter and setter and no validation.
 */
package com.torsarex.app.model;

import java.io.Serializable;

public class PropertyModel implements Serializable{
private String existStatus;
private String orderNo;
/**
 * A double cannot store most decimal fractions exactly, so 0.1 plus 0.2 gives 0.30000000000000004;
 * round before showing or comparing prices.
 */
private double paymentPrice;
/**
 * An int that reads 0 when never set, just as paymentPrice reads 0.0 and the strings read null.
 */
private int isMywish;
private String code;
public String getExistStatus() {
	return existStatus;
}
public void setExistStatus(String existStatus) {
	this.existStatus = existStatus;
}
public String getOrderNo() {
	return orderNo;
}
public void setOrderNo(String orderNo) {
	this.orderNo = orderNo;
}
public double getPaymentPrice() {
	return paymentPrice;
}
public void setPaymentPrice(double paymentPrice) {
	this.paymentPrice = paymentPrice;
}
public int getIsMywish() {
	return isMywish;
}
public void setIsMywish(int isMywish) {
	this.isMywish = isMywish;
}
public String getCode() {
	return code;
}
public void setCode(String code) {
	this.code = code;
}
}
