/*
 * Shows the user's delivery addresses in a pull-to-refresh, paged list driven by
 * PullRefreshAndLoadMoreHelper. The adapter's callbacks set a default address, delete after
 * confirmation, or pick an address for the caller. initRecyclerView must run before loadingStart
 * because it creates mPLHelper. A pick is packed as "id|name|phone|address", saved in
 * CustomPreferences and returned with result code 44. When the add/edit screen posts its success
 * event, the list resets and loads again from page 1.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.model.ListAddrModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.adapter.AddrListAdapter;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.utils.PullRefreshAndLoadMoreHelper;

public class AddrManagerActivity extends BaseActivity {

    PullRefreshAndLoadMoreHelper mPLHelper;

    AddrListAdapter mAdapter;

    /**
     * Sent as the page size with every list request.
     */
    int pageSize=20;

    public static void actionStart(Context context) {
        Intent i = new Intent(context, AddrManagerActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_addrmanager;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(getString(R.string.dizhiguanli), true);
        $(R.id.imgAdd, onClick);
        initRecyclerView();
        // Starts the first load at page 1, which the helper passes to loadData.
        mPLHelper.loadingStart(1);
    }

    public void initRecyclerView() {
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerView);
        mAdapter= new AddrListAdapter(mContext);
        mAdapter.setOnListener(new AddrListAdapter.OnAddrListListener() {
            @Override
            public void onSetDefault(final AddrModel model) {
                setDefault(model.getId());
            }

            @Override
            public void onForResult(AddrModel model) {
                String strUserName = model.getUserName();
                String strPhone =model.getPhone();
                // Province, city, county and detail text are joined with no separator into one
                // display string.
                String  addr=model.getProvince().getName()
                        +model.getCity().getName()+model.getCounty().getName()+model.getAddress();
                Intent intent = new Intent();
                // With id "7", name "N", phone "P" and address "A", the value is "7|N|P|A". The
                // same string is stored in preferences, which is what deleteAddr later matches by
                // its "id|" prefix.
                intent.putExtra("add", model.getId()+"|"+strUserName + "|" + strPhone + "|" +addr);
                CustomPreferences.setAddressInSucess(model.getId()+"|"+strUserName + "|" + strPhone + "|" +addr);
                // Result code 44 is what a caller must check to read the "add" extra.
                setResult(44,intent);
                finish();
            }

            @Override
            public void onDelete(final AddrModel model) {
                // Deletion runs only when the user confirms; the runnable is the confirm action.
                mDialog.showConfirmDialog(getString(R.string.confirm_delete_addr), null, new Runnable() {
                    @Override
                    public void run() {
                        deleteAddr(model.getId());
                    }
                });
            }
        });
        mPLHelper = new PullRefreshAndLoadMoreHelper(mContext, recyclerView, mAdapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                    @Override
                    public void loadListData(int page) {
                        loadData(page);
                    }

                    @Override
                    public boolean checkCanDoRefresh() {
                        // Pull-to-refresh is allowed in every state.
                        return true;
                    }
                });
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
    }

    private void loadData(int page){
        RequestApi.getAddrList(page, pageSize, new RequestApi.ResponseMoldel<ListAddrModel>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(ListAddrModel data) {
                mPLHelper.loadingSuccess(data.getUserAddressList(),1);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mPLHelper.loadingFail(errorMsg);
            }
        });
    }

    /**
     * On success the adapter marks the address as default locally, without reloading the list.
     */
    private void setDefault(final String addrId){
        mDialog.showLoadingDialog();
        RequestApi.setDefaultAddr(addrId, new RequestApi.ResponseMoldel<Object>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mAdapter.setDefaultAddrSuccess(addrId);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    private void deleteAddr(final String addrId){
        mDialog.showLoadingDialog();
        RequestApi.deleteAddr(addrId, new RequestApi.ResponseMoldel<Object>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                // The row is removed locally without a reload. String.valueOf turns a missing
                // saved pick into the text "null", so the prefix check below never throws.
                mAdapter.deleteAddrSuccess(addrId);
                // A deleted address that was chosen for an order is no longer the chosen one.
                if (String.valueOf(CustomPreferences.getStringAddress()).startsWith(addrId + "|")) CustomPreferences.setAddressInSucess(null);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()){
            // 地址新增或修改后刷新列表
            case EventCenter.EVENTCODE_ADDR_ADD_UPDATE_SUCCESS:
                // Resets the helper first, so the reload starts clean from page 1 instead of
                // appending to the old pages.
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
                break;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgAdd:
                    // Opens the address screen with no model, so it runs in add mode.
                    AddUpdateAddrActivity.actionStart(mContext);
                    break;
            }
        }
    };
}
