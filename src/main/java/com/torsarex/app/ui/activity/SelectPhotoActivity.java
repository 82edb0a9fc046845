/*
 * Has no layout of its own: it opens the picker in onCreate and finishes in onActivityResult with
 * either one path or RESULT_CANCELED.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import io.github.wangeason.multiphotopicker.PhotoPickerActivity;
import io.github.wangeason.multiphotopicker.utils.PhotoPickerIntent;

/**
 * Picks one photo and returns its file path as the String extra "photo_path". The choosing itself
 * is done by the photo picker; a cancelled pick returns RESULT_CANCELED.
 */
public class SelectPhotoActivity extends Activity {

    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated (for example on rotation), the picker is already open
        // and its result still arrives here, so it is started only on the first creation.
        if (savedInstanceState == null) {
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            intent.setPhotoCount(1);
            intent.setMultiChoose(false);
            intent.setShowCamera(true);
            startActivityForResult(intent, PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data may be null, for example on cancel, so it is checked before its extras are read.
        List<String> photos = data == null ? null : data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && photos != null && !photos.isEmpty()) {
            // Only the first path is returned, even if more come back.
            setResult(RESULT_OK, new Intent().putExtra("photo_path", photos.get(0)));
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishes in every case, so the caller always gets exactly one result.
        finish();
    }
}
