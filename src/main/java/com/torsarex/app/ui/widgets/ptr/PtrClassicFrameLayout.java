/*
 * Adds no behaviour: both constructors pass straight to PtrFrameLayout, so this is another layout
 * name for the same pull-to-refresh frame.
 */
package com.torsarex.app.ui.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PtrFrameLayout with its default text header.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	public PtrClassicFrameLayout(Context context) {
		super(context);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
