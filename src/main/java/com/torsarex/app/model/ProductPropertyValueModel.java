package com.torsarex.app.model;

/**
 * One value of a product property; nothing in the tree reads its fields yet.
 */
public class ProductPropertyValueModel {

}
