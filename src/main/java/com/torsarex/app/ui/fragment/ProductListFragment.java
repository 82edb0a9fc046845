/*
 * Shows a paged list of products or services whose category comes from selectType, with
 * pull-to-refresh and load-more handled by PullRefreshAndLoadMoreHelper calling back into
 * loadDataByType. Nothing loads when the fragment first becomes visible. The first request is
 * started by selectType, which resets the helper and asks for page 1 whenever the category
 * changes. Taps open product or service details, depending on prodType and on each item's own
 * type.
 */
package com.torsarex.app.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListProductModel;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.ui.BaseLazyFragment;
import com.torsarex.app.ui.activity.ProdDetailsActivity;
import com.torsarex.app.ui.activity.ServiceDetailsActivity;
import com.torsarex.app.ui.adapter.ProductListAdapter;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.utils.DensityUtils;
import com.torsarex.app.utils.PullRefreshAndLoadMoreHelper;

/**
 * 商品列表fragment
 */
public class ProductListFragment extends BaseLazyFragment
{
    ProductListAdapter mAdapter;
    PullRefreshAndLoadMoreHelper mPLHelper;

    int prodType = 0;  //0商品，其他为服务

    int pageSize = 20;

    public static ProductListFragment newInstance()
    {
        ProductListFragment newFragment = new ProductListFragment();

        return newFragment;
    }

    /**
     * Must run before initViewsAndEvents for the adapter to receive the value. After that, it only
     * changes where taps lead.
     */
    public void setProdType(int prodType)
    {
        this.prodType = prodType;
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.fragment_produce_list;
    }

    @Override
    protected void initViewsAndEvents()
    {
        initRecyclerView();
    }


    @Override
    protected void onFirstUserVisible()
    {

    }

    @Override
    protected void onUserVisible()
    {

    }

    @Override
    protected void onUserInvisible()
    {

    }


    public void initRecyclerView()
    {
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerView);

        mAdapter = new ProductListAdapter(mContext, prodType);
        // Adds 10 dp of transparent spacing between rows.
        mAdapter.setDivingStyle(DensityUtils.dip2px(mContext, 10), android.R.color.transparent);
        mAdapter.setListener(new ProductListAdapter.OnProdListClickListener()
        {
            @Override
            public void onClickListener(ProductModel model)
            {
                // Checked at click time: the current prodType or the product's own type ("1" a
                // service) decides between product and service details.
                if (prodType == 0 && !AppConstants.GET_TYPE_SERVICE.equals(model.getProductType()))
                    ProdDetailsActivity.actionStart(getActivity(), model.getId());
                else
                    ServiceDetailsActivity.actionStart(getActivity(), model.getId());
            }
        });

        // loadDataByType reads the type field at request time, so pages loaded after selectType
        // use the new category.
        mPLHelper = new PullRefreshAndLoadMoreHelper<ProductModel>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener()
        {
            @Override
            public void loadListData(int page)
            {
                loadDataByType(page);
            }

            @Override
            public boolean checkCanDoRefresh()
            {
                return true;
            }
        });

        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.addLoadMoreView();
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);


    }

    private void loadDataByType(int page)
    {
        // type stays null until selectType is first called.
        RequestApi.getProdList(type, page, pageSize, new RequestApi.ResponseMoldel<ListProductModel>()
        {
            @Override
            public void onTokenFail()
            {
            }

            @Override
            public void onSuccess(ListProductModel data)
            {
                mPLHelper.loadingSuccess(data.getProductList(), 5);
            }

            @Override
            public void onFailure(int code, String errorMsg)
            {
                // The error message goes to the helper's failure state.
                mPLHelper.loadingFail(errorMsg);
            }
        });
    }

    String type;

    /**
     * Reloads only on a change: calling selectType("a") and then selectType("a") again loads once.
     * A first call always loads, because this.type starts as null. It needs initRecyclerView to
     * have run, since mPLHelper is created there.
     */
    public void selectType(String type)
    {
        if (this.type == null || (this.type != null && !this.type.equals(type)))
        {
            this.type = type;
            mPLHelper.resetView();
            mPLHelper.loadingStart(1);
        }
    }
}
