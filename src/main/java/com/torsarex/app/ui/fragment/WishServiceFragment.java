/*
 * Lists the user's wish-list entries of type 1 in a RecyclerView with pull-to-refresh and
 * load-more. initViewsAndEvents creates the adapter and a PullRefreshAndLoadMoreHelper, whose
 * loadListData callback passes the requested page to loadData. loadData sends the request and
 * hands the product list or the error text back to the helper. The first load begins only when the
 * fragment first becomes visible, and a tap opens the service detail screen for that entry.
 */
package com.torsarex.app.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListProductModel;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.ui.BaseLazyFragment;
import com.torsarex.app.ui.activity.ServiceDetailsActivity;
import com.torsarex.app.ui.adapter.WishServiceListAdapter;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.utils.PullRefreshAndLoadMoreHelper;

public class WishServiceFragment extends BaseLazyFragment implements WishServiceListAdapter.OnProdListClickListener {


    public static WishServiceFragment newInstance(){
        WishServiceFragment newFragment =new WishServiceFragment();
        return newFragment;
    }

    WishServiceListAdapter mAdapter;
    PullRefreshAndLoadMoreHelper mPLHelper;

    /**
     * Wish-list type sent with each request; WishProListFragment uses 0 for its product list.
     */
    int type  = 1;
    int pageSize = 20;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_wish_service;
    }

    @Override
    protected void initViewsAndEvents() {
        initRecyclerView();
    }

    public void initRecyclerView() {
        MultiStateView multiStateView = $(R.id.multiStateViewCommSer);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrameCommSer);
        RecyclerView recyclerView = $(R.id.recyclerViewCommSer);

        mAdapter = new WishServiceListAdapter(mContext);
        mAdapter.setListener(this);
        // The helper chooses the page to load and passes that page number in through loadListData.
        mPLHelper = new PullRefreshAndLoadMoreHelper(mContext,recyclerView,mAdapter,new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Returns true in every case, so pull-to-refresh is never refused by this
                // fragment.
                return true;
            }
        });

        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.addLoadMoreView();
        // The MultiStateView handed over here is where the helper shows its first-load and failure
        // states.
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
    }

    private void loadData(final int page) {
        RequestApi.getAppMywishList(type, page, pageSize, new RequestApi.ResponseMoldel<ListProductModel>() {
            @Override
            public void onTokenFail() {

            }

            @Override
            public void onSuccess(ListProductModel data) {
                mPLHelper.loadingSuccess(data.getProductList(), 1);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Only the error message goes to the helper, and the code is ignored.
                mPLHelper.loadingFail(errorMsg);
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        // The first load waits until the fragment is first shown, so no request goes out for a tab
        // the user never opens.
        mPLHelper.loadingStart(1);

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onClickListener(ProductModel model) {
        // Opens the service detail screen, not the product one, for the tapped entry's id.
        ServiceDetailsActivity.actionStart(mContext,model.getId());
    }



}
