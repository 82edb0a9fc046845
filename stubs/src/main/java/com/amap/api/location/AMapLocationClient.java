/*
 * Stand-in for AMap's location SDK (com.amap.api.location): the device's location. startLocation()
 * reports one fix, on the main thread, taken from the system properties location.lat,
 * location.lng and location.city (the city is also the address); when they are unset, it reports
 * a fix with error code 12 instead. The client counts as started (isStarted) from startLocation()
 * until stopLocation() or onDestroy(). stopLocation() drops a fix not yet reported; onDestroy() also
 * lets go of the listener.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private AMapLocationListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores the option, where AMap's client applies its location mode, interval and other
	 * settings.
	 */
	public void setLocationOption(AMapLocationClientOption option) {
	}

	/**
	 * Reports a single fix whatever the options say; AMap's client by default keeps reporting
	 * fixes at an interval until stopLocation().
	 */
	public void startLocation() {
		started = true;
		final AMapLocation location = new AMapLocation("lbs");
		String lat = System.getProperty("location.lat");
		String lng = System.getProperty("location.lng");
		String city = System.getProperty("location.city");
		if (lat == null || lng == null || city == null) {
			location.setErrorCode(12);
			location.setErrorInfo("location.lat / location.lng / location.city not set");
		} else {
			location.setLatitude(Double.parseDouble(lat));
			location.setLongitude(Double.parseDouble(lng));
			location.setCity(city);
			location.setAddress(city);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	public boolean isStarted() {
		return started;
	}
}
