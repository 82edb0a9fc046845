/*
 * Provides a birthday picker built in code from three NumberPicker wheels under a cancel/confirm
 * row. show sets the wheels and reveals it, cancel just hides it, and confirm hides it and reports
 * the wheel values. Whenever the year or month changes, onValueChange narrows the day wheel to
 * that month's length.
 */
package com.torsarex.app.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.torsarex.app.haoke.R;

import java.util.Calendar;

/**
 * Date picker for a birthday: year, month (1-12) and day wheels with cancel and confirm. Hidden
 * until show(); confirm reports the date to the OnSelectItemListener and hides it again.
 */
public class BirthdayPickers extends LinearLayout implements NumberPicker.OnValueChangeListener {

	public interface OnSelectItemListener {
		void OnSelect(int year, int month, int day);
	}

	private final NumberPicker mYear;
	private final NumberPicker mMonth;
	private final NumberPicker mDay;
	private OnSelectItemListener mListener;

	public BirthdayPickers(Context context) {
		this(context, null);
	}

	public BirthdayPickers(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.RIGHT);
		addView(buttons);
		Button cancel = new Button(context);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
			}
		});
		buttons.addView(cancel);
		Button confirm = new Button(context);
		confirm.setText(R.string.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
				if (mListener != null) {
					// Reports the wheels as shown, so month is 1-12, not the 0-based month
					// Calendar uses.
					mListener.OnSelect(mYear.getValue(), mMonth.getValue(), mDay.getValue());
				}
			}
		});
		buttons.addView(confirm);
		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(wheels);
		// Years run from 1900 up to the current year at construction, so a future year cannot be
		// picked.
		mYear = wheel(wheels, 1900, Calendar.getInstance().get(Calendar.YEAR));
		mMonth = wheel(wheels, 1, 12);
		// Starts with 31 days; show and onValueChange narrow it to the real month length.
		mDay = wheel(wheels, 1, 31);
		setVisibility(GONE);
	}

	private NumberPicker wheel(LinearLayout parent, int min, int max) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setOnValueChangedListener(this);
		parent.addView(picker);
		return picker;
	}

	public void setOnSelectItemListener(OnSelectItemListener listener) {
		mListener = listener;
	}

	/** Shows the picker at the given date (month 1-12); 0s start it at 1990-01-01. */
	public void show(int year, int month, int day) {
		// A value of 0 or below falls back to the default, so show(0, 0, 0) opens at 1990-01-01.
		mYear.setValue(year > 0 ? year : 1990);
		mMonth.setValue(month > 0 ? month : 1);
		// The day limit must be updated for the new year and month before the day is set;
		// otherwise the clamp below would use the previous month's length.
		onValueChange(null, 0, 0);
		// Example: show(2001, 2, 30) gives February 2001 with 28 days, so the day becomes 28.
		mDay.setValue(Math.min(day > 0 ? day : 1, mDay.getMaxValue()));
		setVisibility(VISIBLE);
	}

	/** Keeps the day wheel within the chosen month. */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Changing the day cannot change the month's length, so there is nothing to recompute.
		if (picker == mDay) {
			return;
		}
		Calendar c = Calendar.getInstance();
		// The month is reduced by one because Calendar months are 0-based. The day is set to 1 so
		// that a current date of the 31st cannot roll the calendar into the next month.
		c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		// NumberPicker lowers a value above the new maximum, so 31 January switched to February
		// 2024 becomes 29.
		mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
