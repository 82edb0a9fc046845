/*
 * onInterceptTouchEvent remembers the down position and takes over the gesture once a move passes
 * the touch slop in a direction that canPull allows. onTouchEvent then shifts the content by half
 * the finger distance and updates the header or footer label. A release past mTrigger calls start,
 * which holds the content at the trigger offset and calls onPullRelease; a shorter release snaps
 * back through refreshComplete. mBusyDir blocks new drags until refreshComplete, and content is
 * child 2 because the labels are children 0 and 1.
 */
package com.torsarex.app.ui.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsarex.app.utils.DensityUtils;

/**
 * Pull-to-refresh frame around one content view (the child given in the layout). Dragging the
 * content down while it is at its top, past the header's height, starts a refresh through the
 * PtrHandler; refreshComplete() puts the content back. Subclasses may also allow pulling up
 * (canPull / onPullRelease), which uses the footer.
 */
public class PtrFrameLayout extends FrameLayout {

	public interface PtrHandler {
		boolean checkCanDoRefresh(PtrFrameLayout frame);

		void onRefreshBegin(PtrFrameLayout frame);
	}

	protected static final int PULL_DOWN = 1;
	protected static final int PULL_UP = -1;
	/**
	 * Rows are pull down and pull up. Columns are the state index passed to show: 0 below the
	 * trigger, 1 past it, 2 while busy.
	 */
	private static final String[][] TEXT = {{"下拉刷新", "松开刷新", "正在刷新…"}, {"上拉加载更多", "松开加载更多", "正在加载…"}};

	private final TextView mHeader;
	private final TextView mFooter;
	private final int mSlop;
	/**
	 * A pull distance of 60dp triggers the action. It is set before the labels are built because
	 * label also uses it as their height and start uses it as the busy offset.
	 */
	private final int mTrigger;
	private PtrHandler mPtrHandler;
	private float mDownY;
	/** Direction being dragged, and direction that is loading (0: none). */
	private int mDragDir;
	private int mBusyDir;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTrigger = DensityUtils.dip2px(context, 60);
		mHeader = label(Gravity.TOP);
		mFooter = label(Gravity.BOTTOM);
	}

	private TextView label(int gravity) {
		TextView label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		label.setVisibility(INVISIBLE);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, mTrigger, gravity));
		return label;
	}

	public void setPtrHandler(PtrHandler handler) {
		mPtrHandler = handler;
	}

	private View getContent() {
		return getChildCount() > 2 ? getChildAt(2) : null;
	}

	protected boolean canPull(int dir, View content) {
		// By default, only pulling down counts, only with a handler, only while the content cannot
		// scroll further up, and only if the handler agrees.
		return dir == PULL_DOWN && mPtrHandler != null && !content.canScrollVertically(-1)
				&& mPtrHandler.checkCanDoRefresh(this);
	}

	protected void onPullRelease(int dir) {
		// In this class, start is reached only with a handler set, through canPull or autoRefresh.
		mPtrHandler.onRefreshBegin(this);
	}

	private boolean startDrag(float dy) {
		int dir = dy > 0 ? PULL_DOWN : PULL_UP;
		// Once a direction is chosen it stays for the whole gesture. It is reset only on
		// ACTION_DOWN or on release.
		if (mBusyDir == 0 && Math.abs(dy) > mSlop && canPull(dir, getContent())) {
			mDragDir = dir;
		}
		return mDragDir != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getContent() == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragDir = 0;
			return false;
		}
		// Returning true takes the gesture from the content; the following events arrive at
		// onTouchEvent.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev.getY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getContent();
		if (content == null) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mDragDir = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragDir != 0 || startDrag(dy)) {
					// The content follows half the finger distance and cannot pass its rest
					// position. For example, while pulling down, dy 150 gives 75 and dy -20 gives
					// 0.
					float offset = (mDragDir == PULL_DOWN ? Math.max(0, dy) : Math.min(0, dy)) / 2;
					content.setTranslationY(offset);
					// The label switches to state 1 once the offset reaches mTrigger, that is,
					// after the finger has moved twice the trigger distance.
					show(mDragDir, Math.abs(offset) >= mTrigger ? 1 : 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragDir != 0) {
					// The decision uses the current offset, not the finger distance.
					if (Math.abs(content.getTranslationY()) >= mTrigger) {
						start(mDragDir);
					} else {
						refreshComplete();
					}
					mDragDir = 0;
				}
				break;
		}
		// Always consumes the event, so a down that reaches here keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	private void show(int dir, int state) {
		TextView label = dir == PULL_DOWN ? mHeader : mFooter;
		label.setText(TEXT[dir == PULL_DOWN ? 0 : 1][state]);
		label.setVisibility(VISIBLE);
	}

	private void start(int dir) {
		mBusyDir = dir;
		// dir is +1 or -1, so the content stays shifted down or up by exactly the trigger distance
		// while busy.
		getContent().setTranslationY(dir * mTrigger);
		show(dir, 2);
		onPullRelease(dir);
	}

	/** Starts a refresh as a pull down would. */
	public void autoRefresh() {
		// Ignored while a refresh or load is already running.
		if (mBusyDir == 0 && getContent() != null && mPtrHandler != null) {
			start(PULL_DOWN);
		}
	}

	/** Ends the refresh (or load): the content goes back and the labels hide. */
	public void refreshComplete() {
		// Clears the busy direction, so new pulls are allowed again. When nothing is running, it
		// only resets the offset and the labels.
		mBusyDir = 0;
		if (getContent() != null) {
			getContent().setTranslationY(0);
		}
		mHeader.setVisibility(INVISIBLE);
		mFooter.setVisibility(INVISIBLE);
	}
}
