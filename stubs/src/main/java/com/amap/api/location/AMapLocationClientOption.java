/*
 * Stand-in for AMap's location SDK (com.amap.api.location): the options of a location request.
 * The stand-in client always answers once from its settings, so the options change nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	/**
	 * Only Battery_Saving here; AMap also defines Hight_Accuracy and Device_Sensors.
	 */
	public enum AMapLocationMode {
		Battery_Saving
	}

	public void setLocationMode(AMapLocationMode locationMode) {
	}

	public void setNeedAddress(boolean needAddress) {
	}

	public void setLocationCacheEnable(boolean locationCacheEnable) {
	}

	public void setOnceLocationLatest(boolean onceLocationLatest) {
	}
}
