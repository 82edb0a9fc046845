/*
 * Shows one order list, filtered by the status given to newInstance, with pull-to-refresh and
 * load-more driven by a PullRefreshAndLoadMoreHelper that calls back into loadData for each page.
 * Row actions from OrderAdapter open confirmation or pay-method dialogs and then call RequestApi.
 * A successful change posts an EventCenter event on the default EventBus instead of touching the
 * list directly. Every OrderFragment receives those events in onEventComming and reloads only when
 * its own status list is affected, so one action can refresh several tabs at once. A pay result
 * from OrderPayActivity arrives in onActivityResult and is posted again as the same pay event.
 */
package com.torsarex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListOrderModel;
import com.torsarex.app.model.OrderModel;
import com.torsarex.app.model.OrderProductModel;
import com.torsarex.app.model.ShopCartModel;
import com.torsarex.app.ui.BaseLazyFragment;
import com.torsarex.app.ui.ChoicePayMethodDialog;
import com.torsarex.app.ui.activity.CommentCommitActivity;
import com.torsarex.app.ui.activity.OrderCommitActivity;
import com.torsarex.app.ui.activity.OrderPayActivity;
import com.torsarex.app.ui.adapter.OrderAdapter;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.utils.PullRefreshAndLoadMoreHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment
        extends BaseLazyFragment
{
    /**
     * Bundle key shared by newInstance, which writes the status, and initViewsAndEvents, which
     * reads it back.
     */
    private static final String ORDER_STATUE = "ORDER_STATUS";
    /**
     * Request code handed to OrderPayActivity; onActivityResult acts only on results carrying this
     * code.
     */
    public static final int REQUEST_CODE_ORDER_PAY = 101;
    PullRefreshAndLoadMoreHelper mPLHelper;
    OrderAdapter mAdapter;
    /**
     * List filter, sent to getMyOrder on every page request. onEventComming also compares it
     * against the AppConstants.ORDER_STATUS_* values to decide whether an event reloads this list.
     */
    private int status;
    /**
     * Number of orders asked for in each getMyOrder request.
     */
    int pageSize = 20;

    /**
     * Stores the status in the fragment arguments rather than a field, so initViewsAndEvents can
     * restore it whenever the view is built.
     */
    public static OrderFragment newInstance(int status)
    {
        OrderFragment f = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ORDER_STATUE, status);
        f.setArguments(bundle);

        return f;
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.fragment_order;
    }

    @Override
    protected void initViewsAndEvents()
    {
        // Set before initRecyclerView; loadData reads this field again each time it builds a
        // request.
        status = getArguments().getInt(ORDER_STATUE);
        initRecyclerView();
    }

    @Override
    protected void onFirstUserVisible()
    {
        // First load only. Since onUserVisible is empty, later visits keep the list as it was
        // until a pull-to-refresh or an order event reloads it.
        mPLHelper.loadingStart(1);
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

        mAdapter = new OrderAdapter(mContext);
        // All row actions (pay, cancel, receipt, delete, repay, comment) arrive in onListener
        // below.
        mAdapter.setOnListener(onListener);


        // The helper chooses the page and calls loadListData. loadData answers through
        // loadingSuccess or loadingFail, which closes the loop started here.
        mPLHelper = new PullRefreshAndLoadMoreHelper<OrderModel>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener()
        {
            @Override
            public void loadListData(int page)
            {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh()
            {
                // Never blocks a pull-to-refresh.
                return true;
            }
        });

        // Hooks up pull-to-refresh, the load-more footer and the first-load and failure states on
        // the views found above.
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.addLoadMoreView();
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
    }

    private void loadData(int page)
    {
        RequestApi.getMyOrder(status, page, pageSize, new RequestApi.ResponseMoldel<ListOrderModel>()
        {
            @Override
            public void onTokenFail()
            {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(ListOrderModel data)
            {
                mPLHelper.loadingSuccess(data.getOrderList(), 1);
            }

            @Override
            public void onFailure(int code, String errorMsg)
            {
                // Only the error text reaches the helper; the error code is not used.
                mPLHelper.loadingFail(errorMsg);
            }
        });
    }

    /**
     * Each action either changes the order on the server through updateOrderStatus or
     * updatePayment, or opens another screen (repay, comment) with no server call here.
     */
    OrderAdapter.OnMyOrderListener onListener = new OrderAdapter.OnMyOrderListener()
    {
        @Override
        public void onPay(final OrderModel model)
        {
            // The dialog starts from the order's current payment type. Only its ok callback
            // continues, so dismissing it changes nothing.
            ChoicePayMethodDialog dialog = new ChoicePayMethodDialog(getActivity(), model.getPaymentType(), new ChoicePayMethodDialog.OnMyCusListtener()
            {
                @Override
                public void ok(int paytype)
                {
                    updatePayment(model, paytype);
                }
            });
            dialog.show();
        }

        @Override
        public void onCancel(final OrderModel model)
        {
            mDialog.showConfirmDialog(null, "确认要取消订单吗？", new Runnable()
            {
                @Override
                public void run()
                {
                    // Action code 0, sent only after the user agrees in the confirm dialog.
                    updateOrderStatus(model, 0);
                }
            });

        }

        @Override
        public void onShouhuo(OrderModel model)
        {
            // Receipt is sent with no confirmation dialog, as action code 1.
            updateOrderStatus(model, 1);
        }

        @Override
        public void onDelete(final OrderModel model)
        {
            mDialog.showConfirmDialog(null, "确认要删除订单吗？", new Runnable()
            {
                @Override
                public void run()
                {
                    // Action code 2, sent after confirmation.
                    updateOrderStatus(model, 2);
                }
            });

        }

        @Override
        public void onRepay(OrderModel model)
        {
            // Rebuilds the order's products as shopping-cart entries so OrderCommitActivity can
            // place a new order from them. The product id comes from the order item's getId, and
            // the cart id is copied as is.
            List<ShopCartModel> list = new ArrayList<>();
            for (OrderProductModel orderItemModel : model.getProductList())
            {
                ShopCartModel shopModel = new ShopCartModel();
                shopModel.setShoppingCartId(orderItemModel.getShoppingCartId());
                shopModel.setImg(orderItemModel.getImg());
                shopModel.setName(orderItemModel.getName());
                shopModel.setNumber(orderItemModel.getNumber());
                shopModel.setPrice(orderItemModel.getPrice());
                shopModel.setProductId(orderItemModel.getId());
                shopModel.setPropertyValues(orderItemModel.getPropertyValues());
                list.add(shopModel);
            }

            OrderCommitActivity.actionStart(mContext, list);
        }

        @Override
        public void onComment(OrderProductModel model)
        {
            // Comments target a single product, not the whole order.
            CommentCommitActivity.actionStart(mContext, model);
        }
    };


    /**
     * The parameter status shadows the field status. Here it is the action code (0 cancel, 1
     * receipt, 2 delete) sent to the server, not this list's filter.
     */
    private void updateOrderStatus(OrderModel model, final int status)
    {
        // The loading dialog is closed again in onSuccess and onFailure.
        mDialog.showLoadingDialog();
        RequestApi.updateOrderStatus(model.getId(), status, new RequestApi.ResponseMoldel<Object>()
        {
            @Override
            public void onTokenFail()
            {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(Object data)
            {
                // The list is not reloaded here. The event posted below reaches this fragment's
                // onEventComming, as it does every other order list.
                mDialog.closeDialog();
                // Maps the action to its event (0 cancel, 1 receipt, 2 delete). Any other value posts
                // nothing.
                switch (status)
                {
                    case 0:
                        EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_ORDER_CANCEL_SUCCESS));
                        break;
                    case 1:
                        EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_ORDER_SHOUHUO_SUCCESS));
                        break;
                    case 2:
                        EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_ORDER_DELETE_SUCCESS));
                        break;
                }
            }

            @Override
            public void onFailure(int code, String errorMsg)
            {
                mDialog.closeDialog();
                // Shows the server's error message as a toast, and the list stays unchanged.
                mToast.showMessage(errorMsg, 1000);
            }
        });
    }


    /**
     * Changes the payment type on the server first. Only after that succeeds does
     * handleUpdatePaymentData update the local model and choose the next screen.
     */
    private void updatePayment(final OrderModel model, final int paytype)
    {
        mDialog.showLoadingDialog();
        RequestApi.changeOrderPayType(model.getId(), paytype, new RequestApi.ResponseMoldel<Object>()
        {
            @Override
            public void onTokenFail()
            {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(Object data)
            {
                mDialog.closeDialog();
                handleUpdatePaymentData(model, paytype);
            }

            @Override
            public void onFailure(int code, String errorMsg)
            {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg, 1000);
            }
        });
    }


    public void handleUpdatePaymentData(OrderModel model, int paytype)
    {
        // Kept on the in-memory order, so a later pay dialog for the same row starts from the new
        // type even before a reload.
        model.setPaymentType(paytype);
        // 2为货到付款，其他方式进入支付页面
        if (paytype != AppConstants.PAYMENT_DANGMIANZHIFU)
        {
            // Example: choosing any type other than PAYMENT_DANGMIANZHIFU opens the pay screen
            // with REQUEST_CODE_ORDER_PAY, the order number and model.getPaymentPrice(). A success
            // result carrying that code is turned into the pay event in onActivityResult.
            OrderPayActivity.actionStart(getActivity(), REQUEST_CODE_ORDER_PAY, paytype, "商品订单", "商品", model.getOrderNo(), model.getPaymentPrice());
        }
        else
        {
            mDialog.showMsgDialog("修改成功", "已修改为货到付款");
            // Cash on delivery needs no pay screen, so the pay event is posted here to refresh the affected
            // lists.
            EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_ORDER_PAY_SUCCESS));
        }
    }


    /**
     * Reloads from page 1 only when the event can change which orders this list holds. A payment
     * affects ORDER_STATUS_ALL, ORDER_STATUS_DAIFUKUAN and ORDER_STATUS_DAISHOUHUO; a cancel
     * affects ALL and DAIFUKUAN; a receipt affects ALL, DAISHOUHUO and DAIPINGJIA; a delete or a
     * comment affects ALL and DAIPINGJIA. Example: after a receipt posted from the ALL tab, the
     * DAIFUKUAN tab keeps its list untouched.
     */
    @Override
    protected void onEventComming(EventCenter eventCenter)
    {
        // The base class handles every event first, before the order-specific handling below.
        super.onEventComming(eventCenter);

        switch (eventCenter.getEventCode())
        {
            case EventCenter.EVENTCODE_ORDER_PAY_SUCCESS: // 支付完成或改为货到付款
                switch (status)
                {
                    case AppConstants.ORDER_STATUS_ALL:
                    case AppConstants.ORDER_STATUS_DAIFUKUAN:
                    case AppConstants.ORDER_STATUS_DAISHOUHUO:
                        // Every branch uses the same pair: reset the helper's view, then ask for
                        // page 1.
                        mPLHelper.resetView();
                        mPLHelper.loadingStart(1);
                        break;
                }
                break;
            case EventCenter.EVENTCODE_ORDER_CANCEL_SUCCESS: // 取消订单
                switch (status)
                {
                    case AppConstants.ORDER_STATUS_ALL:
                    case AppConstants.ORDER_STATUS_DAIFUKUAN:
                        mPLHelper.resetView();
                        mPLHelper.loadingStart(1);
                        break;
                }
                break;
            case EventCenter.EVENTCODE_ORDER_SHOUHUO_SUCCESS: // 确认收货
                switch (status)
                {
                    case AppConstants.ORDER_STATUS_ALL:
                    case AppConstants.ORDER_STATUS_DAISHOUHUO:
                    case AppConstants.ORDER_STATUS_DAIPINGJIA:
                        mPLHelper.resetView();
                        mPLHelper.loadingStart(1);
                        break;
                }
                break;
            case EventCenter.EVENTCODE_ORDER_DELETE_SUCCESS: // 删除订单
                switch (status)
                {
                    case AppConstants.ORDER_STATUS_ALL:
                    case AppConstants.ORDER_STATUS_DAIPINGJIA:
                        mPLHelper.resetView();
                        mPLHelper.loadingStart(1);
                        break;
                }
                break;
            // A comment reloads the same lists as a delete.
            case EventCenter.EVENTCODE_ORDER_COMMENT_SUCCESS:
                switch (status)
                {
                    case AppConstants.ORDER_STATUS_ALL:
                    case AppConstants.ORDER_STATUS_DAIPINGJIA:
                        mPLHelper.resetView();
                        mPLHelper.loadingStart(1);
                        break;
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Passes the result on to the base Fragment before the pay check.
        super.onActivityResult(requestCode, resultCode, data);

        // Posting the pay event here, rather than reloading,
        // refreshes every order list and not just this one.
        if (requestCode == REQUEST_CODE_ORDER_PAY && resultCode == OrderPayActivity.RESULT_CODE_PAY_SUCCESS)
        {
            EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_ORDER_PAY_SUCCESS));
        }


    }
}
