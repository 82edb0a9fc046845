/*
 * Shows a product's comments in a list with pull-to-refresh and paging.
 * PullRefreshAndLoadMoreHelper drives loading: it calls loadData with a page number and receives
 * the result through loadingSuccess or loadingFail. Tapping a comment image opens it in the photo
 * pager.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.CommentsModel;
import com.torsarex.app.model.ListCommentsModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.adapter.ProcCommAdapter;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.TitleBarView;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.utils.PullRefreshAndLoadMoreHelper;

import io.github.wangeason.multiphotopicker.PhotoPagerActivity;

import java.util.ArrayList;

public class CommentsActivity extends BaseActivity implements ProcCommAdapter.OnProdListClickListener {

    /**
     * The product id is passed as a string extra under "productId", which getBundleExtras reads
     * back.
     */
    public static void actionStart(Context context, String productId) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }


    PullRefreshAndLoadMoreHelper<CommentsModel> mPLHelper;
    ProcCommAdapter mAdapter;
    String productId;

    TitleBarView titleBarView;
    /**
     * Page size sent with every request.
     */
    int countPerPage = 20;
    @Override
    protected void getBundleExtras(Bundle extras) {
        productId = extras.getString("productId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_proccomments;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("评论详情", true);
        initRecyclerView();

        // initRecyclerView must run first, because mPLHelper is created there. Loading then starts
        // from page 1.
        mPLHelper.resetView();
        mPLHelper.loadingStart(1);
    }


    public void initRecyclerView() {
        MultiStateView multiStateView = $(R.id.multiStateViewComm);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrameComm);
        RecyclerView recyclerView = $(R.id.recyclerViewComm);

        mAdapter = new ProcCommAdapter(mContext);
        mAdapter.setListener(this);
        mAdapter.setDivingStyle(0, android.R.color.transparent);
        // The helper calls loadListData with the page it needs, which goes straight to loadData.
        mPLHelper = new PullRefreshAndLoadMoreHelper<CommentsModel>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {

            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Returns true unconditionally, so the helper is never told to hold off a refresh.
                return true;
            }
        });

        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.addLoadMoreView();
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
    }

    private void loadData(int page) {

        RequestApi.getComments(page, countPerPage, productId, new RequestApi.ResponseMoldel<ListCommentsModel>() {

            @Override
            public void onTokenFail() {

            }

            @Override
            public void onSuccess(ListCommentsModel data) {
                // Hands the page's comments to the helper, which adds them to the list and updates
                // its loading state.
                mPLHelper.loadingSuccess(data.getCommentsList(), 1);
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                mPLHelper.loadingFail(errmsg);
            }
        });

    }

    @Override
    public void onClickListener(CommentsModel model, int index) {
        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
        intent.putExtra("current_item", index);
        // The cast requires getImageArray to return an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        intent.putStringArrayListExtra("photos", (ArrayList<String>) model.getImageArray());
        // The pager opens at the tapped image index with show_delete set to false.
        intent.putExtra("show_delete", false);
        mContext.startActivity(intent);

    }
}
