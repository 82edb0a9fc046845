package com.torsarex.app.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarex.app.haoke.R;

/**
 * Wraps one content view that implements Pullable. Pulling it down past a threshold calls
 * onRefresh, pulling it up calls onLoadMore; the layout stays open until refreshFinish or
 * loadmoreFinish (0 = success).
 */
public class PullToRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int INIT = 0, PULLING = 1, REFRESHING = 2, LOADING = 3;
	private int state = INIT;
	private OnRefreshListener listener;
	private TextView headView, footView;
	private View contentView;
	/** Current offsets of the content, in px; at most one of them is above 0. */
	private float pullDownY, pullUpY;
	private float lastY;
	private final float refreshDist;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshDist = 60 * context.getResources().getDisplayMetrics().density;
		headView = makeText(context);
		footView = makeText(context);
		headView.setText(R.string.pull_layout_pull_down);
		footView.setText(R.string.pull_layout_pull_up);
	}

	private TextView makeText(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight((int) refreshDist);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
		addView(headView);
		addView(footView);
	}

	public void refreshFinish(int result) {
		finish(headView, result == 0 ? R.string.pull_layout_refresh_succeed : R.string.pull_layout_refresh_fail);
	}

	public void loadmoreFinish(int result) {
		finish(footView, result == 0 ? R.string.pull_layout_load_succeed : R.string.pull_layout_load_fail);
	}

	private void finish(TextView view, int text) {
		view.setText(text);
		state = INIT;
		pullDownY = 0;
		pullUpY = 0;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, so the pull feels resistant.
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			if (state == INIT || state == PULLING) {
				Pullable pullable = (Pullable) contentView;
				if (pullUpY == 0 && (pullDownY > 0 || (dy > 0 && pullable.canPullDown()))) {
					pullDownY = Math.max(0, pullDownY + dy);
					headView.setText(pullDownY >= refreshDist ? R.string.pull_layout_release_refresh : R.string.pull_layout_pull_down);
				} else if (pullDownY == 0 && (pullUpY > 0 || (dy < 0 && pullable.canPullUp()))) {
					pullUpY = Math.max(0, pullUpY - dy);
					footView.setText(pullUpY >= refreshDist ? R.string.pull_layout_release_load : R.string.pull_layout_pull_up);
				}
				state = pullDownY > 0 || pullUpY > 0 ? PULLING : INIT;
				if (state == PULLING) {
					requestLayout();
					// The content does not scroll or click while it is pulled.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == PULLING) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				if (pullDownY >= refreshDist) {
					state = REFRESHING;
					pullDownY = refreshDist;
					headView.setText(R.string.pull_layout_refreshing);
					if (listener != null) {
						listener.onRefresh(this);
					}
				} else if (pullUpY >= refreshDist) {
					state = LOADING;
					pullUpY = refreshDist;
					footView.setText(R.string.pull_layout_loading);
					if (listener != null) {
						listener.onLoadMore(this);
					}
				} else {
					state = INIT;
					pullDownY = 0;
					pullUpY = 0;
				}
				requestLayout();
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		int headHeight = MeasureSpec.makeMeasureSpec((int) refreshDist, MeasureSpec.EXACTLY);
		headView.measure(exactWidth, headHeight);
		footView.measure(exactWidth, headHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = (int) (pullDownY - pullUpY);
		int width = r - l;
		int height = b - t;
		headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
		contentView.layout(0, offset, width, offset + height);
		footView.layout(0, offset + height, width, offset + height + footView.getMeasuredHeight());
	}
}
