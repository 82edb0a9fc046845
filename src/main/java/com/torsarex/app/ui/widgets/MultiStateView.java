/*
 * Switches one frame between content, error and loading views by visibility. The constructor adds
 * the inflated error view and a ProgressBar as the first two children, so the layout's own child
 * lands at index 2 and is picked up as content in onFinishInflate. setViewState records the state
 * and shows only the matching view. getView hands out the view for a state, so callers can wire up
 * the error view's buttons.
 */
package com.torsarex.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torsarex.app.haoke.R;

/**
 * Shows one of three states over the same area: the content (the child given in the layout), an
 * error view (a message and a button with id retry) or a loading spinner.
 */
public class MultiStateView extends FrameLayout {

	public static final int VIEW_STATE_CONTENT = 0;
	public static final int VIEW_STATE_ERROR = 1;
	public static final int VIEW_STATE_LOADING = 3;

	private View mContentView;
	private final View mErrorView;
	private final View mLoadingView;
	/**
	 * The state is kept even before the content view is known, so it can be reapplied after
	 * inflation.
	 */
	private int mViewState = VIEW_STATE_CONTENT;

	public MultiStateView(Context context) {
		this(context, null);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mErrorView = LayoutInflater.from(context).inflate(R.layout.layout_msv_error, this, false);
		mLoadingView = new ProgressBar(context);
		addView(mErrorView);
		addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setViewState(VIEW_STATE_CONTENT);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child after the two built-in views counts as content. With none, content
		// stays null and only the error and loading views are toggled.
		mContentView = getChildCount() > 2 ? getChildAt(2) : null;
		// Reapplies a state set before inflation finished, now that the content view is known.
		setViewState(mViewState);
	}

	public void setViewState(int state) {
		// A value other than the three states hides every view.
		mViewState = state;
		if (mContentView != null) {
			mContentView.setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
		}
		mErrorView.setVisibility(state == VIEW_STATE_ERROR ? VISIBLE : GONE);
		mLoadingView.setVisibility(state == VIEW_STATE_LOADING ? VISIBLE : GONE);
	}

	public int getViewState() {
		return mViewState;
	}

	/** The view of a state: content, error (holds R.id.retry) or loading. */
	public View getView(int state) {
		switch (state) {
			case VIEW_STATE_ERROR:
				return mErrorView;
			case VIEW_STATE_LOADING:
				return mLoadingView;
			// Any other value returns the content view, which may be null.
			default:
				return mContentView;
		}
	}
}
