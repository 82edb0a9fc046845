/*
 * Three-level region tree. Province and City reuse AreaModel's id and name, so each level can be
 * stored straight into an AddrModel, and both inherit Serializable from AreaModel.
 */
package com.torsarex.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * Region reply of getCityList, handed whole to the region picker: provinces, their cities, their
 * counties.
 */
public class ListCityModel implements Serializable {

	private List<Province> provinces;

	public List<Province> getProvinces() {
		return provinces;
	}

	public static class Province extends AddrModel.AreaModel {
		private List<City> cities;

		public List<City> getCities() {
			return cities;
		}
	}

	public static class City extends AddrModel.AreaModel {
		/**
		 * Counties are the leaf level, so they stay plain AreaModel with no child list.
		 */
		private List<AddrModel.AreaModel> counties;

		public List<AddrModel.AreaModel> getCounties() {
			return counties;
		}
	}
}
