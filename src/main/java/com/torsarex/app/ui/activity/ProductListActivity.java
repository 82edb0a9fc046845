package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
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

/**
 * Products of one main type ("0" 全球购, "1" 精品推荐, "2" 吃喝玩乐, "4" 聚划算, "5" 外卖), in pages
 * of 20. A row opens the product details.
 */
public class ProductListActivity extends BaseActivity {

    PullRefreshAndLoadMoreHelper mPLHelper;
    WeiShangQuanListAdapter mAdapter;
    private String cityName;

    String type;
    int pageSize = 20;

    public static void actionStart(Context context, String type) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        type = bundle.getString("type");
    }

    @Override
    protected void initViewsAndEvents() {
        String[] cityArr = getSharedPreferences("CITY_AND_CODE", 0).getString("city", "").split(";");
        cityName = cityArr[0];
        initTitleBar(getString(getTitleRes()), true);
        initRecyclerView();
        mPLHelper.loadingStart(1);
    }

    private int getTitleRes() {
        switch (String.valueOf(type)) {
            case "0":
                return R.string.home_text_quanqiugou;
            case "1":
                return R.string.home_text_jingpintuijian;
            case "2":
                return R.string.home_text_chihewanle;
            case "3":
                return R.string.home_text_weishangquan;
            case "4":
                return R.string.home_text_juhuasuan;
            case "5":
                return R.string.home_text_waimai;
            default:
                return R.string.home_text_product_list;
        }
    }

    public void initRecyclerView() {
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerView);
        mAdapter = new WeiShangQuanListAdapter(mContext);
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
                mPLHelper.loadingSuccess(data.getProductList(), 1);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mPLHelper.loadingFail(errorMsg);
            }
        });
    }
}
