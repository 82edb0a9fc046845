package com.torsarex.app.newLoadMore;

/**
 * Called by PushPullList when the user pulls the list down (isRefresh true) or scrolls to its end
 * (isRefresh false). Return true when the work is already done; false when it goes on and the
 * caller will end it with doneRefresh() / doneMore().
 */
public interface PushPullListListener {
	boolean onRefreshOrMore(PushPullList dynamicListView, boolean isRefresh);
}
