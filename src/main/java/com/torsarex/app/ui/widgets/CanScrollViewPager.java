/*
 * Provides a ViewPager whose user swiping is gated by a flag: while the flag is off, its touch
 * methods return false without passing events to ViewPager.
 */
package com.torsarex.app.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (setCanScroll(false)); setCurrentItem still works.
 */
public class CanScrollViewPager extends ViewPager {

	private boolean mCanScroll = true;

	public CanScrollViewPager(Context context) {
		super(context);
	}

	public CanScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so when scrolling is off the base pager never sees the event; it
		// starts no drag, and touches stay with the child views.
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here also means the pager does not consume touches it would otherwise
		// handle.
		return mCanScroll && super.onTouchEvent(ev);
	}
}
