/*
 * Stand-in for the multi-photo-picker library (io.github.wangeason.multiphotopicker): the intent
 * that opens the picker. The picker answers RESULT_OK with the chosen paths in the
 * ArrayList<String> extra "SELECTED_PHOTOS".
 */
package io.github.wangeason.multiphotopicker.utils;

import android.content.Context;
import android.content.Intent;

import io.github.wangeason.multiphotopicker.PhotoPickerActivity;

public class PhotoPickerIntent extends Intent {

	public PhotoPickerIntent(Context context) {
		super(context, PhotoPickerActivity.class);
	}

	public void setPhotoCount(int photoCount) {
		putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
	}

	/**
	 * The stub picker never reads MULTI_CHOOSE or SHOW_CAMERA, so picking always allows several
	 * images and no camera tile shows.
	 */
	public void setMultiChoose(boolean multiChoose) {
		putExtra("MULTI_CHOOSE", multiChoose);
	}

	public void setShowCamera(boolean showCamera) {
		putExtra("SHOW_CAMERA", showCamera);
	}
}
