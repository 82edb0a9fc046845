/*
 * Lists products of one main type for the saved city in a RecyclerView with pull-to-refresh and
 * load-more. BaseActivity calls getContentViewLayoutID and initViewsAndEvents; the latter reads
 * the city, builds a PullRefreshAndLoadMoreHelper and starts loading page 1. The helper asks for
 * pages through loadListData, loadData sends the city, type, page and page size to the server, and
 * the result or error message is passed back to the helper.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListProductModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.adapter.WeiShangQuanListAdapter;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.utils.PullRefreshAndLoadMoreHelper;

public class WeiShangQuanListActivity extends BaseActivity {

    PullRefreshAndLoadMoreHelper mPLHelper;
    WeiShangQuanListAdapter mAdapter;
    private SharedPreferences mSharedPreferences;
    private String cityName;

    /**
     * Main-type filter sent with every request, and the number of rows asked for per page.
     */
    String type = "3";
    int pageSize = 20;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WeiShangQuanListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initViewsAndEvents() {
        mSharedPreferences = getSharedPreferences("CITY_AND_CODE", MODE_PRIVATE);
        // The saved city value is split on ';' and only the first part is used, so "A;B" gives
        // cityName "A". If nothing is saved, splitting "" yields one empty string, so cityName is
        // empty rather than the lookup failing.
        String[] cityArr = mSharedPreferences.getString("city", "").split(";");
        cityName = cityArr[0];
        initTitleBar(getString(R.string.home_text_weishangquan), true);
        // Must run before the next line, because it is what creates mPLHelper.
        initRecyclerView();
        mPLHelper.loadingStart(1);

    }

    public void initRecyclerView() {
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerView);
        mAdapter = new WeiShangQuanListAdapter(mContext);
        // The helper calls loadListData with the page it wants; checkCanDoRefresh returning true
        // allows a pull-to-refresh at any time.
        mPLHelper = new PullRefreshAndLoadMoreHelper(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });

        // Attaches the pull-to-refresh frame, the load-more footer and the multi-state view used
        // for the first load and for failures.
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.addLoadMoreView();
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
    }

    private void loadData(final int page) {

        RequestApi.getProdListByMainType(cityName, type, page, pageSize, new RequestApi.ResponseMoldel<ListProductModel>() {


            @Override
            public void onTokenFail() {

            }

            @Override
            public void onSuccess(ListProductModel data) {
                // The product list goes back to the helper; on failure only the server's error
                // message is passed on.
                mPLHelper.loadingSuccess(data.getProductList(), 1);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mPLHelper.loadingFail(errorMsg);
            }
        });
    }


}
