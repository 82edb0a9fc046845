/*
 * Lets the user pick a delivery address from a paged server list and hands the choice back to the
 * caller through the activity result. The caller's current address arrives as the "data" extra and
 * is preselected in the adapter. PullRefreshAndLoadMoreHelper drives loading and calls loadData
 * with a page index. The list reloads from page 1 on every resume, so changes made in the address
 * manager show up when the user returns.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.model.ListAddrModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.adapter.SelectAddrAdapter;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.utils.PullRefreshAndLoadMoreHelper;

/**
 *<pre>
 *
 *	desc    : 选择地址
 *</pre>
 */
public class SelectAddrActivity extends BaseActivity
{
    SelectAddrAdapter                         mAdapter;
    PullRefreshAndLoadMoreHelper mPLHelper;
    AddrModel selectAddr;
    /**
     * Page size sent with every address-list request.
     */
    int               pageSize = 20;

    /**
     * The address is put as a Serializable extra and read back with getSerializable in
     * getBundleExtras. The caller reads the result from the same "data" key.
     */
    public static void actionStart(Activity context, AddrModel selectedAddr, int requestCode)
    {
        Intent i = new Intent(context, SelectAddrActivity.class);
        i.putExtra("data", selectedAddr);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_select_addr;
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {
        selectAddr = (AddrModel) extras.getSerializable("data");
    }

    @Override
    protected void initViewsAndEvents()
    {
        initTitleBar("选择收货地址", true);
        $(R.id.textEdit, onClick);
        $(R.id.textCommit, onClick);
        initRecyclerView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume runs after initViewsAndEvents, so mPLHelper already exists here. Reloading on
        // every resume refreshes the list after a return from AddrManagerActivity.
        mPLHelper.resetView();
        mPLHelper.loadingStart(1);
    }

    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.textCommit:
                    // Confirming with nothing selected shows a toast and keeps the screen open.
                    // Otherwise the result is rebuilt from the current selection before finishing.
                    AddrModel select = mAdapter.getSelect();
                    if (select == null)
                    {
                        mToast.showMessage("请选择地址", 1000);
                        break;
                    }
                    buildResultData();
                    finish();
                    break;
                case R.id.textEdit:
                    AddrManagerActivity.actionStart(mContext);
                    break;
                default:
                    break;
            }
        }
    };


    public void initRecyclerView()
    {
        MultiStateView multiStateView  = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame        = $(R.id.ptrFrame);
        RecyclerView   recyclerView    = $(R.id.recyclerView);
        mAdapter = new SelectAddrAdapter(mContext);
        // The adapter is given the address passed in by the caller, so that entry starts out
        // selected.
        mAdapter.setSelect(selectAddr);

        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener()
        {
            @Override
            public void loadListData(int index)
            {
                loadData(index);
            }

            @Override
            public boolean checkCanDoRefresh()
            {
                return true;
            }

        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
    }

    private void loadData(final int pageIndex)
    {
        RequestApi.getAddrList(pageIndex, pageSize, new RequestApi.ResponseMoldel<ListAddrModel>()
        {
            @Override
            public void onTokenFail()
            {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(ListAddrModel data)
            {
                mPLHelper.loadingSuccess(data.getUserAddressList(), 1);
                // The result is rebuilt after each successful load, so leaving with the back
                // button still returns RESULT_OK with the adapter's current selection.
                buildResultData();
            }

            @Override
            public void onFailure(int resultCode, String errorCodeInfo)
            {
                mPLHelper.loadingFail(errorCodeInfo);
            }
        });
    }

    /**
     * 构建返回数据
     */
    public void buildResultData()
    {
        // The selection is read from the adapter, not from the stored field, so it reflects the
        // user's latest tap. It can be null if nothing is selected.
        selectAddr = mAdapter.getSelect();

        Intent intent = new Intent();
        intent.putExtra("data", selectAddr);
        setResult(RESULT_OK, intent);
    }
}
