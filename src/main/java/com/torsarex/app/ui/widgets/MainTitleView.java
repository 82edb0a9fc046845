/*
 * A TextView with a fixed style for a tab title. The constructor sets the title bar background and
 * text colour, an 18sp centred text and a minimum height of 48dp converted to pixels by
 * DensityUtils. setTitleText only sets the text.
 */
package com.torsarex.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.utils.DensityUtils;

/**
 * Title of a main tab: the tab's name, centred on the title bar colour, with no back button.
 */
public class MainTitleView extends TextView {

	public MainTitleView(Context context) {
		this(context, null);
	}

	public MainTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.title_bar_bg);
		setTextColor(getResources().getColor(R.color.title_bar_text));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		setGravity(Gravity.CENTER);
		setMinHeight(DensityUtils.dip2px(context, 48));
	}

	public void setTitleText(String title) {
		setText(title);
	}
}
