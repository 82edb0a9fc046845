/*
 * Five ImageViews in a horizontal row, each a star; update paints the first mRating with the full
 * image and the rest with the empty one. Each star's click handler sets the rating to that star's
 * 1-based index. The stars start out not clickable, and setClick switches all five at once.
 */
package com.torsarex.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars showing a whole-number rating (0-5). With setClick(true), tapping the n-th
 * star sets the rating to n.
 */
public class MyRatingBar extends LinearLayout {

	private static final int STARS = 5;
	private int mRating;
	private int mFullRes;
	private int mEmptyRes;

	public MyRatingBar(Context context) {
		this(context, null);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < STARS; i++) {
			// Each listener keeps its own 1-based rating, e.g. the third star sets 3.
			final int rating = i + 1;
			ImageView star = new ImageView(context);
			star.setPadding(2, 0, 2, 0);
			star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.isClickable()) {
						setRating(rating);
					}
				}
			});
			star.setClickable(false);
			addView(star);
		}
	}

	public void setRatingImage(int fullRes, int emptyRes) {
		mFullRes = fullRes;
		mEmptyRes = emptyRes;
		update();
	}

	public void setClick(boolean click) {
		for (int i = 0; i < STARS; i++) {
			getChildAt(i).setClickable(click);
		}
	}

	public void setRating(float rating) {
		// The value is rounded and then clamped to 0..5, e.g. 3.5 becomes 4 and 7 becomes 5.
		mRating = Math.max(0, Math.min(STARS, Math.round(rating)));
		update();
	}

	public int getRating() {
		return mRating;
	}

	private void update() {
		for (int i = 0; i < STARS; i++) {
			int res = i < mRating ? mFullRes : mEmptyRes;
			// Zero means no image has been given yet, so the stars keep their current picture
			// until setRatingImage is called.
			if (res != 0) {
				((ImageView) getChildAt(i)).setImageResource(res);
			}
		}
	}
}
