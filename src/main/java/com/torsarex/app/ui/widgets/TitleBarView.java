/*
 * A frame holding two TextViews built by label: a centred title and a back label at the left, both
 * filling the bar's height. Callers usually go through the static init. init searches a view tree
 * depth first for the first TitleBarView, sets its title, shows or hides the back label and makes
 * it finish the given activity. The setters can also be used directly on a bar obtained some other
 * way.
 */
package com.torsarex.app.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.utils.DensityUtils;

/**
 * Title bar of a screen: a back button on the left and the title in the middle. The base classes
 * find it in the layout by its type (initTitleBar), so it needs no particular id.
 */
public class TitleBarView extends FrameLayout {

	private final TextView mBack;
	private final TextView mTitle;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.title_bar_bg);
		setMinimumHeight(DensityUtils.dip2px(context, 48));
		// The title is added first, so the back label, added after it, is drawn on top where the
		// two overlap.
		mTitle = label(context, 18, Gravity.CENTER);
		mBack = label(context, 15, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mBack.setText("< 返回");
		int pad = DensityUtils.dip2px(context, 12);
		mBack.setPadding(pad, 0, pad, 0);
	}

	private TextView label(Context context, int sp, int gravity) {
		TextView text = new TextView(context);
		text.setTextColor(getResources().getColor(R.color.title_bar_text));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		// The text is always centred inside each label; the gravity argument only places the label
		// within the bar.
		text.setGravity(Gravity.CENTER);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
		return text;
	}

	public void setTitleText(String title) {
		mTitle.setText(title);
	}

	public void setBackVisibility(int visibility) {
		mBack.setVisibility(visibility);
	}

	public void setOnBackClickListener(View.OnClickListener listener) {
		mBack.setOnClickListener(listener);
	}

	/**
	 * Finds the first TitleBarView under root, sets its title and back button (back finishes
	 * activity) and returns it; null when the layout has none.
	 */
	public static TitleBarView init(View root, final Activity activity, String title, boolean showBack) {
		TitleBarView bar = find(root);
		if (bar != null) {
			bar.setTitleText(title);
			// When hidden, the back label is GONE and takes no touches.
			bar.setBackVisibility(showBack ? VISIBLE : GONE);
			bar.setOnBackClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
		return bar;
	}

	/**
	 * The search is depth first, in child index order. The root is checked first, so init may be
	 * given the bar itself.
	 */
	private static TitleBarView find(View view) {
		if (view instanceof TitleBarView) {
			return (TitleBarView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TitleBarView bar = find(group.getChildAt(i));
				if (bar != null) {
					return bar;
				}
			}
		}
		return null;
	}
}
