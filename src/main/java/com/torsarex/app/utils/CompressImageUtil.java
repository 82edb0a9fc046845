/*
 * Decodes the file twice: first only its bounds, to pick a power-of-two sample size, then the
 * pixels at that size. It writes them to a new JPEG with a unique name and returns that file.
 */
package com.torsarex.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torsarex.app.config.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo before upload: at most 1280 px on its longer side, JPEG quality 80, written to
 * the app's folder. A file that is not an image (or cannot be written) comes back as it is.
 */
public class CompressImageUtil {

	private static final int MAX_SIDE = 1280;

	public static File compressImage(File src) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
		opts.inSampleSize = 1;
		// Doubles the sample size until the longer side fits. For 4000 px, 4000/2 = 2000 is too
		// large and 4000/4 = 1000 fits, so inSampleSize is 4. An image already within 1280 keeps
		// 1.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
		if (bitmap == null) {
			return src;
		}
		// The timestamp keeps names apart across calls, and .jpg is appended to the original name.
		File dest = new File(AppConstants.getFileDir(), "compress_" + System.currentTimeMillis() + "_" + src.getName() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(dest);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return dest;
		} catch (IOException e) {
			return src;
		} finally {
			// Runs after both the written and the failed case, so the bitmap is always recycled.
			bitmap.recycle();
		}
	}
}
