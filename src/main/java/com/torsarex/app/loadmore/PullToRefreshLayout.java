/*
 * Links the generic pull frame to screen code. The frame asks canPull before a drag may begin and
 * calls onPullRelease when the drag is let go; this class turns those calls into listener
 * callbacks. The screen then has to call refreshFinish or loadmoreFinish, which end the pull
 * through refreshComplete.
 */
package com.torsarex.app.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;

/**
 * Pull down to refresh, pull up (at the end of the content) to load more. The content is the one
 * child given in the layout; when it implements Pullable it decides whether each pull may start.
 * The listener ends each with refreshFinish / loadmoreFinish.
 */
public class PullToRefreshLayout extends PtrFrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * Values for the result argument of refreshFinish and loadmoreFinish.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private OnRefreshListener mListener;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected boolean canPull(int dir, View content) {
		// Without a listener nothing would handle the release, so no pull is allowed at all.
		if (mListener == null) {
			return false;
		}
		if (content instanceof Pullable) {
			return dir == PULL_DOWN ? ((Pullable) content).canPullDown() : ((Pullable) content).canPullUp();
		}
		// Content that is not Pullable may be pulled only when it cannot scroll any further the
		// other way; -dir turns the pull direction into the scroll direction that
		// canScrollVertically tests.
		return !content.canScrollVertically(-dir);
	}

	@Override
	protected void onPullRelease(int dir) {
		// Every direction other than PULL_DOWN is treated as a pull up and asks for more.
		if (dir == PULL_DOWN) {
			mListener.onRefresh(this);
		} else {
			mListener.onLoadMore(this);
		}
	}

	/** result: SUCCEED or FAIL; either way the refresh ends. */
	public void refreshFinish(int result) {
		refreshComplete();
	}

	/**
	 * Ends a load-more with the same refreshComplete call as a refresh; result is not read.
	 */
	public void loadmoreFinish(int result) {
		refreshComplete();
	}
}
