/*
 * Provides a horizontal "-", number and "+" stepper built in code. Each press changes the held
 * number by one, shows it and reports it to an optional listener. setNum shows a value without
 * reporting, so the listener can correct the number without a loop.
 */
package com.torsarex.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarex.app.utils.DensityUtils;

/**
 * Quantity stepper: "-", the number, "+". A press changes the number by one and reports it
 * (stype 1 for "+", 0 for "-") without checking bounds; the listener checks the new number against
 * setMax and puts a corrected one back with setNum, which reports nothing.
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {

	public interface OnNumChangeListener {
		void onNumChange(View view, int stype, int num);
	}

	private final TextView mSub;
	private final TextView mNumText;
	private final TextView mAdd;
	private int mNum;
	/**
	 * Only stored and returned through getMax; nothing in this class compares mNum against it.
	 */
	private int mMax;
	private OnNumChangeListener mListener;

	public AddAndSubView(Context context) {
		this(context, null);
	}

	public AddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The cells are added in call order, which places "-" on the left, the number in the
		// middle and "+" on the right.
		mSub = cell(context, "-");
		mNumText = cell(context, "0");
		mAdd = cell(context, "+");
		mSub.setOnClickListener(this);
		mAdd.setOnClickListener(this);
	}

	private TextView cell(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		// Sizes are given in dp and converted, so each cell is at least 32 dp wide and 28 dp tall
		// on any density.
		view.setMinWidth(DensityUtils.dip2px(context, 32));
		view.setBackgroundColor(0xFFEEEEEE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 28));
		// The 1 px side margins leave thin gaps between the grey cells.
		lp.setMargins(1, 0, 1, 0);
		addView(view, lp);
		return view;
	}

	public void setMax(int max) {
		mMax = max;
	}

	public int getMax() {
		return mMax;
	}

	public void setNum(int num) {
		mNum = num;
		mNumText.setText(String.valueOf(num));
	}

	public void setOnNumChangeListener(OnNumChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the "+" cell is registered besides "-", so any click that is not "+" counts as "-".
		int stype = v == mAdd ? 1 : 0;
		// Example: at 3, "+" shows 4 and reports (this, 1, 4), while "-" at 0 shows -1 and reports
		// (this, 0, -1).
		setNum(stype == 1 ? mNum + 1 : mNum - 1);
		if (mListener != null) {
			mListener.onNumChange(this, stype, mNum);
		}
	}
}
