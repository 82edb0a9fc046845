/*
 * Lazily builds one shared DisplayImageOptions and passes it with every display call to the
 * ImageLoader singleton. The options use a placeholder for loading, for an empty URL and for
 * failure, and cache in memory and on disk.
 */
package com.torsarex.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsarex.app.haoke.R;

/**
 * Loads images from URLs (universal-image-loader, set up by the Application) with a placeholder
 * while loading and for a missing or failed image.
 */
public class ImageLoaderHelper {

	private static DisplayImageOptions options;

	public static DisplayImageOptions getDisplayOptions() {
		// Built on first use and reused afterwards.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.image_placeholder)
					.showImageForEmptyUri(R.drawable.image_placeholder)
					.showImageOnFail(R.drawable.image_placeholder)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return options;
	}

	public static void displayImageViewPlaceHolderForListener(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, getDisplayOptions());
	}
}
