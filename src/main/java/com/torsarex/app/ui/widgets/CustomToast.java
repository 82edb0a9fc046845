/*
 * Wraps one Toast per instance. showMessage cancels any toast still showing before it creates the
 * new one, and does nothing while paused or for a null message.
 */
package com.torsarex.app.ui.widgets;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast per screen: a new message replaces the one showing. The screen forwards onResume,
 * onPause and onDestroy (cancel); while it is paused, messages are not shown.
 */
public class CustomToast {

	private final Context mContext;
	private Toast mToast;
	private boolean mPaused;

	public CustomToast(Context context) {
		mContext = context;
	}

	/** duration: Toast.LENGTH_SHORT / LENGTH_LONG, or milliseconds (longer than 2 s is long). */
	public void showMessage(String msg, int duration) {
		// A message that arrives while paused is dropped, not queued, so it does not appear on
		// resume.
		if (mPaused || msg == null) {
			return;
		}
		// The previous toast is cancelled so messages replace each other instead of stacking up.
		cancel();
		// Example: LENGTH_LONG or 3000 gives a long toast, while LENGTH_SHORT or 1500 gives a
		// short one; 2000 itself is short.
		int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		mToast = Toast.makeText(mContext, msg, length);
		mToast.show();
	}

	public void showMessage(int resId, int duration) {
		showMessage(mContext.getString(resId), duration);
	}

	public void onResume() {
		mPaused = false;
	}

	public void onPause() {
		mPaused = true;
	}

	public void cancel() {
		if (mToast != null) {
			mToast.cancel();
			// Clearing the field makes a second cancel a no-op.
			mToast = null;
		}
	}
}
