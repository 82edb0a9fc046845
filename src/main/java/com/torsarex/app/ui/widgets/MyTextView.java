/*
 * A TextView whose constructor pads its text by 16dp left and right and by 8dp top and bottom,
 * converted to pixels for the screen density.
 */
package com.torsarex.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torsarex.app.utils.DensityUtils;

/**
 * A tag of the search history: a TextView with room around its text.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		this(context, null);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = DensityUtils.dip2px(context, 8);
		setPadding(pad * 2, pad, pad * 2, pad);
	}
}
