package com.torsarex.app.newLoadMore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarex.app.utils.DensityUtils;

/**
 * ListView with pull-down refresh and load-more at the bottom. Pulling down from the top past the
 * header's height calls the refresh listener; a scroll that comes to rest at the last row calls
 * the more listener (with setDoMoreWhenBottom(true)), once until doneMore(). A new pull refreshes
 * even when an earlier refresh was never ended.
 */
public class PushPullList extends ListView implements AbsListView.OnScrollListener {

	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTrigger;
	private PushPullListListener mRefreshListener;
	private PushPullListListener mMoreListener;
	private boolean mDoMoreWhenBottom;
	private boolean mLoadingMore;
	private boolean mPulling;
	private float mDownY;

	public PushPullList(Context context) {
		this(context, null);
	}

	public PushPullList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrigger = DensityUtils.dip2px(context, 60);
		mHeader = label(context);
		addHeaderView(mHeader, null, false);
		mFooter = label(context);
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	private TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return label;
	}

	private static void setLabel(TextView label, int height, String text) {
		label.getLayoutParams().height = height;
		label.setText(text);
		label.requestLayout();
	}

	public void setDoMoreWhenBottom(boolean doMoreWhenBottom) {
		mDoMoreWhenBottom = doMoreWhenBottom;
	}

	public void setOnRefreshListener(PushPullListListener listener) {
		mRefreshListener = listener;
	}

	public void setOnMoreListener(PushPullListListener listener) {
		mMoreListener = listener;
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener != null) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mDownY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float dy = (ev.getY() - mDownY) / 2;
					if (!mPulling && (!atTop() || dy <= 0)) {
						mDownY = ev.getY();
					} else {
						mPulling = true;
						int height = (int) Math.max(0, dy);
						setLabel(mHeader, height, height >= mTrigger ? "松开刷新" : "下拉刷新");
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mPulling) {
						mPulling = false;
						if (mHeader.getLayoutParams().height >= mTrigger) {
							setLabel(mHeader, mTrigger, "正在刷新…");
							mLoadingMore = false;
							if (mRefreshListener.onRefreshOrMore(this, true)) {
								doneRefresh();
							}
						} else {
							doneRefresh();
						}
					}
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mDoMoreWhenBottom && mMoreListener != null && !mLoadingMore
				&& getLastVisiblePosition() >= getCount() - 1) {
			mLoadingMore = true;
			setLabel(mFooter, mTrigger, "正在加载…");
			if (mMoreListener.onRefreshOrMore(this, false)) {
				doneMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void doneRefresh() {
		setLabel(mHeader, 0, "");
	}

	public void doneMore() {
		mLoadingMore = false;
		setLabel(mFooter, 0, "");
	}
}
