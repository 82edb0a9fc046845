/*
 * Runs once per process before any activity is created: it readies the shared helpers the screens
 * read from, then gives the ImageLoader singleton its one configuration.
 */
package com.torsarex.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.test.data.TestData;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.io.File;

/**
 * Sets up what the screens expect before the first one starts: the preferences store, the
 * request layer's texts, the test data switch and the image loader (its disk cache in the app's
 * Images folder, which "clear cache" in the settings empties).
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Each init receives the Application itself, which lives as long as the process, so
		// anything these helpers keep of it outlives every activity.
		CustomPreferences.init(this);
		RequestApi.init(this);
		TestData.init(this);
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConstants.APP_PATH + File.separator + "Images");
		// ImageLoader must be configured before its first display call, and Application.onCreate
		// runs before every activity, so that order holds. UnlimitedDiskCache sets no size cap, so
		// cached files build up until the folder is emptied.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(ImageLoaderHelper.getDisplayOptions())
				.build());
	}
}
