/*
 * Answers the two Pullable questions from the adapter count and the visible child views, so a pull
 * is offered only at either edge of the rows.
 */
package com.torsarex.app.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView for PullToRefreshLayout: it can be pulled down when scrolled to its top, and up when
 * its last row is fully shown.
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// An empty list has no first child to measure, and allowing a pull down still lets the
		// user reload it.
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// Example: with top padding 8, a first row scrolled 3px up has top 5, and 5 < 8, so the
		// pull is refused until the row is back at 8.
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		// Nothing to load more of before the first rows are there.
		if (getCount() == 0) {
			return false;
		}
		View last = getChildAt(getChildCount() - 1);
		// getChildAt indexes only visible children, so getChildCount() - 1 is the last row on
		// screen. Example: height 800 and bottom padding 16 give a limit of 784; a last row ending
		// at 784 passes, one ending at 790 is still cut off.
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getHeight() - getPaddingBottom();
	}
}
