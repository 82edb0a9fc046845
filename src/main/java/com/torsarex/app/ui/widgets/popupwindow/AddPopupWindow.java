/*
 * A focusable popup with full width and wrap-content height around a given view. A white
 * background is set together with outside touch, so a touch outside closes it. showPopupWindow
 * toggles the popup under an anchor.
 */
package com.torsarex.app.ui.widgets.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down list under a filter button: shows the given content view at full width below the
 * anchor; a tap outside closes it.
 */
public class AddPopupWindow extends PopupWindow {

	public AddPopupWindow(Activity activity, View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/** Shows the list below the anchor, or closes it when it is already open. */
	public void showPopupWindow(View anchor) {
		// A second tap on the anchor closes the open list instead of showing it again.
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(anchor);
		}
	}
}
