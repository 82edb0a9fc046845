/*
 * Coordinates a RecyclerView, a content adapter, an optional pull-to-refresh frame and an optional
 * state view around shared paging state: mPage, mLoading, mHasMore and mFirstLoad. loadingStart
 * records the page and asks the listener for it. The caller answers with loadingSuccess or
 * loadingFail, and both end in endLoading, which clears mLoading, sets the state view, stops the
 * refresh and updates the footer text. The RecyclerView is given WrapAdapter, which adds the
 * header and footer rows around the content adapter and mirrors its change notifications. Load
 * more is triggered by the scroll listener, and refresh by the frame's handler.
 */
package com.torsarex.app.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.ui.adapter.BaseAdapter;
import com.torsarex.app.ui.adapter.BaseGridAdapter;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Paged list on a RecyclerView: the listener loads a page (loadListData), the caller reports the
 * result with loadingSuccess / loadingFail. Page 1 replaces the adapter's list (setList), later
 * pages are appended. Optional: pull-to-refresh (addPullToRefrensh), a load-more row at the end
 * that asks for the next page when scrolled to (addLoadMoreView), a header row (addHeader), and a
 * MultiStateView that shows loading and failure until the first page is on screen.
 */
public class PullRefreshAndLoadMoreHelper<T> {

	public interface OnPullRefreshAndLoadMoreListener {
		void loadListData(int page);

		boolean checkCanDoRefresh();
	}

	/**
	 * These types sit at the bottom of the int range; the content adapter must not use these two
	 * values.
	 */
	private static final int TYPE_HEADER = Integer.MIN_VALUE;
	private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

	private final Context mContext;
	private final RecyclerView mRecyclerView;
	private final BaseAdapter<T, ?> mAdapter;
	private final OnPullRefreshAndLoadMoreListener mListener;
	private final WrapAdapter mWrapAdapter = new WrapAdapter();
	private PtrFrameLayout mPtrFrame;
	private MultiStateView mStateView;
	private View mHeader;
	private TextView mFooter;
	private int mPage = 1;
	/**
	 * While true, scrolling to the end asks for no further page; endLoading and resetView clear
	 * it.
	 */
	private boolean mLoading;
	private boolean mHasMore = true;
	/**
	 * Stays true until the first successful page. It decides whether a failure shows the error
	 * view or a toast.
	 */
	private boolean mFirstLoad = true;

	public PullRefreshAndLoadMoreHelper(Context context, RecyclerView recyclerView, BaseAdapter<T, ?> adapter,
			OnPullRefreshAndLoadMoreListener listener) {
		mContext = context;
		mRecyclerView = recyclerView;
		mAdapter = adapter;
		mListener = listener;
		// Grid adapters get a grid manager whose header and footer rows span the full width. E.g.
		// with span count 3, the header and footer take 3 columns and every item takes 1.
		if (adapter instanceof BaseGridAdapter) {
			final GridLayoutManager grid = new GridLayoutManager(context, ((BaseGridAdapter) adapter).getSpanCount());
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int type = mWrapAdapter.getItemViewType(position);
					return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount() : 1;
				}
			});
			recyclerView.setLayoutManager(grid);
		} else {
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
		}
		// Any change in the content adapter triggers a full refresh of the wrapper, because its
		// positions are shifted by the header row.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				mWrapAdapter.notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				mWrapAdapter.notifyDataSetChanged();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				mWrapAdapter.notifyDataSetChanged();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				mWrapAdapter.notifyDataSetChanged();
			}
		});
		recyclerView.setAdapter(mWrapAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				// Asks for the next page only when a footer exists, more pages are expected, no
				// load is running, the user scrolled down and the list is at its bottom.
				if (mFooter != null && mHasMore && !mLoading && dy > 0 && !rv.canScrollVertically(1)) {
					loadingStart(mPage + 1);
				}
			}
		});
	}

	public void addPullToRefrensh(PtrFrameLayout ptrFrame) {
		mPtrFrame = ptrFrame;
		ptrFrame.setPtrHandler(new PtrFrameLayout.PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame) {
				// A refresh needs the list at its top and the listener's consent.
				return !mRecyclerView.canScrollVertically(-1) && mListener.checkCanDoRefresh();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh restarts paging at page 1 and turns load more back on.
				mHasMore = true;
				loadingStart(1);
			}
		});
	}

	public void addLoadMoreView() {
		mFooter = new TextView(mContext);
		mFooter.setGravity(Gravity.CENTER);
		// The padding is in raw pixels, not dp.
		mFooter.setPadding(0, 30, 0, 30);
		mWrapAdapter.notifyDataSetChanged();
	}

	public void addHeader(View header) {
		mHeader = header;
		mWrapAdapter.notifyDataSetChanged();
	}

	/** The state view shows loading and, on failure, its error view until the first page loads. */
	public void setFirstLoadingAndFailView(MultiStateView stateView) {
		mStateView = stateView;
	}

	/** As setFirstLoadingAndFailView, and the error view's retry button loads page 1 again. */
	public void setFirstLoadingAndFailViewDefault(MultiStateView stateView) {
		setFirstLoadingAndFailView(stateView);
		// Needs the error view to contain a view with id retry.
		stateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(com.torsarex.app.haoke.R.id.retry)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resets first, so the retry shows the loading state again and starts at
						// page 1.
						resetView();
						loadingStart(1);
					}
				});
	}

	public void loadingStart(int page) {
		// The page is recorded before the request, so loadingSuccess and loadingFail know which
		// page answered.
		mPage = page;
		mLoading = true;
		// Only the first load covers the list with the state view's spinner; later loads show
		// progress in the footer or the pull header.
		if (mFirstLoad && mStateView != null) {
			mStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
		}
		updateFooter();
		mListener.loadListData(page);
	}

	/**
	 * Shows a loaded page. More pages are asked for while a page brings at least
	 * moreIfAtLeast items (an empty page ends the list).
	 */
	public void loadingSuccess(List<T> list, int moreIfAtLeast) {
		int size = list != null ? list.size() : 0;
		if (mPage == 1) {
			// Page 1 replaces the list even when it is null or empty; later pages are appended
			// only when they bring items.
			mAdapter.setList(list);
		} else if (size > 0) {
			mAdapter.getList().addAll(list);
			mAdapter.dataSetChange();
		}
		// E.g. with moreIfAtLeast 10, a page of 10 keeps load more on and a page of 7 turns it
		// off. An empty page always turns it off.
		mHasMore = size > 0 && size >= moreIfAtLeast;
		mFirstLoad = false;
		endLoading(MultiStateView.VIEW_STATE_CONTENT);
	}

	public void loadingFail(String msg) {
		if (mPage > 1) {
			// Steps back, so the next scroll to the end asks for the failed page again (mPage +
			// 1).
			mPage--;
		}
		// Before any page has loaded, a failure shows the state view's error view instead of a
		// toast.
		if (mFirstLoad && mStateView != null) {
			endLoading(MultiStateView.VIEW_STATE_ERROR);
		} else {
			endLoading(MultiStateView.VIEW_STATE_CONTENT);
			if (msg != null) {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Back to the start: the next load shows the first-load states again and paging restarts. */
	public void resetView() {
		mPage = 1;
		mHasMore = true;
		mFirstLoad = true;
		// Also clears mLoading, so load more is not held back by a request that was still running.
		mLoading = false;
		updateFooter();
	}

	private void endLoading(int state) {
		mLoading = false;
		if (mStateView != null) {
			mStateView.setViewState(state);
		}
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
		updateFooter();
	}

	private void updateFooter() {
		if (mFooter != null) {
			// The footer shows three states: a later page is loading, more pages are expected, or
			// the list has ended. A page-1 load leaves it on the load-more or end text.
			mFooter.setText(mLoading && mPage > 1 ? "正在加载…" : mHasMore ? "上拉加载更多" : "没有更多了");
		}
	}

	/** The adapter with the header row before and the load-more row after its items. */
	private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private int headerCount() {
			return mHeader != null ? 1 : 0;
		}

		@Override
		public int getItemCount() {
			// The header and footer each add one row when set, e.g. a header, 20 items and a
			// footer make 22 rows.
			return headerCount() + mAdapter.getItemCount() + (mFooter != null ? 1 : 0);
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerCount()) {
				return TYPE_HEADER;
			}
			// Every position after the content, that is the last row, is the footer.
			if (position >= headerCount() + mAdapter.getItemCount()) {
				return TYPE_FOOTER;
			}
			// Content types pass through unchanged, with the position shifted past the header.
			return mAdapter.getItemViewType(position - headerCount());
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
				View view = viewType == TYPE_HEADER ? mHeader : mFooter;
				// The same header or footer view is used each time a holder is created, so it is
				// first detached from any previous parent.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				// The row takes the full width and keeps the height the view already asked for.
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
				return new RecyclerView.ViewHolder(view) {
				};
			}
			return mAdapter.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int viewType = getItemViewType(position);
			// Header and footer need no binding; content positions are shifted back by the header
			// row before delegating.
			if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
				((RecyclerView.Adapter<RecyclerView.ViewHolder>) (RecyclerView.Adapter<?>) mAdapter)
						.onBindViewHolder(holder, position - headerCount());
			}
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			// Lets the content adapter see the RecyclerView, as it would if it were attached
			// directly.
			mAdapter.onAttachedToRecyclerView(recyclerView);
		}
	}
}
