/*
 * Shopping-cart screen. With no stored user it shows a login prompt. With a user it loads the
 * whole cart through PullRefreshAndLoadMoreHelper into ShopCartAdapter. The adapter holds the
 * items, their check state and an unsaved-changes flag, and calls back into mAdapterListener so
 * the check-all icon, the total price and the delete trigger stay in sync. Submitting first pushes
 * edited quantities to the server when the adapter reports changes, then opens the order page with
 * the selected items. Deleting, a cart-update event and a login event each reset the helper and
 * reload from page 1.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListShopCartModel;
import com.torsarex.app.model.ShopCartModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.adapter.ShopCartAdapter;
import com.torsarex.app.ui.widgets.MainTitleView;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.ptr.PtrClassicFrameLayout;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.utils.CommonUtils;
import com.torsarex.app.utils.PullRefreshAndLoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopCarActivity extends BaseActivity {


    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ShopCarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    MultiStateView multiStateView;
    PtrClassicFrameLayout ptrFrame;

    /**
     * Login prompt overlay. It is visible while no user is stored and hidden on login.
     */
    RelativeLayout relNoLogin;
    TextView textToLogin;

    LinearLayout linTotalPrice;
    View linCheckAll;
    ImageView imgCheckAll;
    TextView textTotalPrice;
    TextView textSubmitordelete;
    TextView textEdit;

    /**
     * Owns the cart items, their selection and the changed-quantity flag that the click handlers
     * below read.
     */
    ShopCartAdapter mAdapter;
    /**
     * Drives pull-to-refresh and the first-load and failure states shown in multiStateView. Its
     * load callback always ends up in loadData.
     */
    PullRefreshAndLoadMoreHelper mPLHelper;

    MainTitleView mainTitleView;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_tab_shopcart;
    }

    @Override
    protected void initViewsAndEvents() {
        mainTitleView = $(R.id.mainTitleView);
        mainTitleView.setTitleText(getString(R.string.main_text_tab4));
        // 视图和加载帮助类需在检查登录状态前创建
        initView();
        // If userOnLine ran before initView, mPLHelper and relNoLogin would still be null and this
        // call would throw.
        userOnLine();

        // Listeners are attached only after initView has created mAdapter, because setListener
        // hands mAdapterListener to it.
        setListener();
    }

    /**
     * No stored user means only the overlay is shown and no request is made. A stored user hides
     * the overlay and starts loading page 1.
     */
    protected void userOnLine() {
        UserInfoModel user = CustomPreferences.getUserInfo();

        if (user == null) {
            relNoLogin.setVisibility(View.VISIBLE);
        } else {
            relNoLogin.setVisibility(View.GONE);
            mPLHelper.loadingStart(1);
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        //购物车更新
        if (eventCenter.getEventCode() == EventCenter.EVENTCODE_CART_NEED_UPDATE) {
            // resetView comes before loadingStart so the reload starts from a clean list rather
            // than adding to the old one.
            mPLHelper.resetView();
            mPLHelper.loadingStart(1);

            needUpdate = true;
        }

        //登录
        if (eventCenter.getEventCode() == EventCenter.EVENTCODE_LOGIN_SUCCESS) {
            // Mirrors the logged-in branch of userOnLine, so the cart appears without reopening
            // the screen.
            relNoLogin.setVisibility(View.GONE);
            mPLHelper.loadingStart(1);
        }


    }

    /**
     * setTotalPrice writes the total only while this flag is true.
     */
    boolean isShowPrice = true; //显示底部总价状态
    boolean needUpdate = false;

    private void initView() {

        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerView);

        multiStateView = $(R.id.multiStateView);
        relNoLogin = $(R.id.relNoLogin);

        textToLogin = $(R.id.textToLogin);

        linTotalPrice = $(R.id.linTotalPrice);
        linCheckAll = $(R.id.linCheckAll);
        imgCheckAll = $(R.id.imgCheckAll);
        textTotalPrice = $(R.id.textTotalPrice);
        textSubmitordelete = $(R.id.textSubmitordelete);
        textEdit = $(R.id.textEdit);

        mAdapter = new ShopCartAdapter(this);

        // The page argument is ignored. Every load fetches the full cart and reports it to the
        // helper as page 1.
        mPLHelper = new PullRefreshAndLoadMoreHelper(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is allowed in every scroll position.
                return true;
            }
        });

        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);

    }

    /**
     * 加载数据
     */
    public void loadData() {
        RequestApi.getShoppingCart(new RequestApi.ResponseMoldel<ListShopCartModel>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(ListShopCartModel data) {
                mPLHelper.loadingSuccess(data.getShoppingCartList(), 1);
            }

            @Override
            public void onFailure(int status, String msg) {
                mPLHelper.loadingFail(msg);
            }
        });

    }


    /**
     * 初始化事件
     */
    public void setListener() {
        textToLogin.setOnClickListener(mOnClickListener);

        linCheckAll.setOnClickListener(mOnClickListener);

        textEdit.setOnClickListener(mOnClickListener);
        textSubmitordelete.setOnClickListener(mOnClickListener);

        mAdapter.setListener(mAdapterListener);
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.textToLogin:
                    LoginActivity.actionStart(ShopCarActivity.this);
                    break;
                case R.id.linCheckAll:
                    // Toggles all items: if every item is checked they are all unchecked,
                    // otherwise they are all checked.
                    mAdapter.setAllCheck(mAdapter.isAllCheck() ? false : true);

                    break;
                case R.id.textEdit:
                    // This view triggers deletion of the selected items after confirmation. If
                    // nothing is selected, an empty id list is still sent.
                    mDialog.showConfirmDialog(null, "是否确定删除?", new Runnable() {
                        @Override
                        public void run() {
                            deleteCart(mAdapter.getSelectList());
                        }
                    });
                    break;
                case R.id.textSubmitordelete:
                    // An empty or null selection only shows the empty-cart toast. Otherwise,
                    // unsaved quantity edits are synced first and the order page opens after the
                    // sync succeeds. With no edits, the order page opens directly.
                    List<ShopCartModel> shops = mAdapter.getSelectList();

                    if (shops != null && shops.size() > 0) {
                        if (mAdapter.isChangeCart()) {
                            updateCartNumber(true);
                        } else {
                            toOrderCommit();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.shopcart_empty, Toast.LENGTH_LONG).show();
                    }

                    break;
            }

        }
    };

    //adapter 监听
    ShopCartAdapter.CartAdapterListener mAdapterListener = new ShopCartAdapter.CartAdapterListener() {

        // Invoked by the adapter when items or their check state change. It refreshes the
        // check-all icon and the total, and hides the delete trigger when the list has no items.
        @Override
        public void changeListener() {
            if (mAdapter.isAllCheck()) {
                imgCheckAll.setImageResource(R.drawable.shops_check);
            } else {
                imgCheckAll.setImageResource(R.drawable.shops_no_check);
            }

            setTotalPrice();

            if (mAdapter.getList().size() == 0) {
                textEdit.setVisibility(View.GONE);
            } else {
                textEdit.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * 更新购物车, toPay 是否立即支付
     */
    public void updateCartNumber(final boolean toPay) {
        // With toPay true, a loading dialog is shown and failures are reported. With toPay false,
        // the sync runs silently: every dialog and toast is skipped. The only caller in this class
        // passes true.
        if (toPay) {
            mDialog.showLoadingDialog();
        }

        // The full list is sent, not only the selection, so quantities edited on unchecked items
        // are saved too.
        List<ShopCartModel> shops = mAdapter.getList();

        RequestApi.updateShoppingCartNumber(shops, new RequestApi.ResponseMoldel<Object>() {
            @Override
            public void onTokenFail() {
                if (toPay) {
                    mDialog.showTokenFailDialog();
                }
            }

            @Override
            public void onSuccess(Object data) {
                // The flag is cleared only on success, so after a failure the next submit tries
                // the sync again.
                mAdapter.setChangeCart(false);

                if (toPay) {
                    mDialog.closeDialog();
                    // The order page opens only after the server has accepted the new quantities.
                    toOrderCommit();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                if (toPay) {
                    mDialog.closeDialog();
                    mToast.showMessage(msg, 1000);
                }


            }
        });
    }

    /**
     * 去结算页面
     */
    public void toOrderCommit() {
        // The selection is read at call time, so it reflects any check changes made while the sync
        // was running.
        List<ShopCartModel> shops = mAdapter.getSelectList();

        OrderCommitActivity.actionStart(mContext, shops);

    }


    /**
     * 删除接口
     */
    public void deleteCart(List<ShopCartModel> list) {
        // Maps the selected models to their cart ids. For example, two selected items with ids "a"
        // and "b" produce the list ["a", "b"].
        List<String> ids = new ArrayList<>();
        for (ShopCartModel model : list) {
            ids.add(model.getShoppingCartId());
        }

        RequestApi.deleteShoppingCart(ids, new RequestApi.ResponseMoldel<Object>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                // Clears the selection before reloading from page 1, so removed items disappear
                // and the check-all state starts fresh.
                mAdapter.setAllCheck(false);

                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
            }

            @Override
            public void onFailure(int status, String msg) {
                // A failed delete switches the whole list to its error view rather than showing a
                // toast.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        });

    }


    /**
     * 设置价格
     */
    public void setTotalPrice() {
        if (isShowPrice) {
            double totalPrice = mAdapter.getTotalPrice();

            // The total comes from the adapter, is formatted by CommonUtils.formatDouble and gets
            // the currency string appended.
            textTotalPrice.setText(CommonUtils.formatDouble(totalPrice) + getString(R.string.yuan));
        }
    }

}
