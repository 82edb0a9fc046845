package com.torsarex.app.model;

import java.io.Serializable;

/**
 * Region reply of getCityList, handed whole to the region picker.
 */
public class ListCityModel implements Serializable {

}
