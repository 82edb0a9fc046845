/*
 * Gives each cell an equal share of the display width minus the gap. When a gap is set before
 * attachment, it also adds an item decoration that offsets each cell by half the gap on every side
 * and paints those margins in the gap colour.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarex.app.utils.DensityUtils;

/**
 * Grid of spanCount columns; each cell is getItemViewLayoutID() bound by onBindView with the
 * cell's width (a share of the display width). setDivingStyle puts a gap of the given colour
 * around the cells. PullRefreshAndLoadMoreHelper gives the RecyclerView getSpanCount() columns.
 */
public abstract class BaseGridAdapter<T> extends BaseAdapter<T, BaseGridAdapter.GridHolder> {

	public static class GridHolder extends RecyclerView.ViewHolder {
		public GridHolder(View itemView) {
			super(itemView);
		}
	}

	private final int mSpanCount;
	private int mGap;
	private final Paint mGapPaint = new Paint();

	public BaseGridAdapter(Context context, int spanCount) {
		super(context);
		mSpanCount = spanCount;
	}

	public int getSpanCount() {
		return mSpanCount;
	}

	public abstract int getItemViewLayoutID();

	public abstract void onBindView(View itemView, int width, int position);

	/**
	 * Must be called before the adapter is attached to its RecyclerView, because the decoration is
	 * added only at attach time.
	 */
	public void setDivingStyle(int gapPx, int colorRes) {
		mGap = gapPx;
		mGapPaint.setColor(mContext.getResources().getColor(colorRes));
	}

	@Override
	public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GridHolder(LayoutInflater.from(mContext).inflate(getItemViewLayoutID(), parent, false));
	}

	@Override
	public void onBindViewHolder(GridHolder holder, int position) {
		// Example: a 1080 px display, 3 columns and a gap of 10 give 1080 / 3 - 10 = 350; with 5
		// px offsets on each side a column spans 360, so three columns fill 1080.
		int width = DensityUtils.getDisplayWidth(mContext) / mSpanCount - mGap;
		onBindView(holder.itemView, width, position);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// With no gap, no decoration is added and each cell is a full column wide.
		if (mGap > 0) {
			recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					// Half the gap on each side, so two neighbouring cells together leave a full
					// gap between them.
					outRect.set(mGap / 2, mGap / 2, mGap / 2, mGap / 2);
				}

				@Override
				public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
					// onDraw runs before the children are drawn, so these rectangles show only in
					// the offset margins around each cell.
					for (int i = 0; i < parent.getChildCount(); i++) {
						View child = parent.getChildAt(i);
						c.drawRect(child.getLeft() - mGap / 2, child.getTop() - mGap / 2,
								child.getRight() + mGap / 2, child.getBottom() + mGap / 2, mGapPaint);
					}
				}
			});
		}
	}
}
