/*
 * Shows one order passed in the Intent and offers the actions its status allows. setData fills the
 * views from the OrderModel, hides every action button, shows only those allowed for the current
 * status and binds the click listener. Clicks go through onClick to an
 * OrderAdapter.OnMyOrderListener, which confirms where needed and calls the server. Successful
 * status changes are posted as EventBus events and handled in onEventComming, which changes the
 * model's status and calls setData again, or finishes the screen. A payment change either opens
 * the payment screen or posts event code 3001.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.OrderModel;
import com.torsarex.app.model.OrderProductModel;
import com.torsarex.app.model.ShopCartModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.ChoicePayMethodDialog;
import com.torsarex.app.ui.adapter.OrderAdapter;
import com.torsarex.app.ui.adapter.OrderProductAdapter;
import com.torsarex.app.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Checked in onActivityResult together with OrderPayActivity.RESULT_CODE_PAY_SUCCESS.
     */
    public static final int REQUEST_CODE_ORDER_PAY = 101;
    OrderModel model;
    TextView textOrderStatus, textOrderTime, textAddrName, textAddrPhone, textAddrDetail, textOrderNumber, textStatus, textPrice;
    ListView listView;

    View textCancel, textDelete, textPay, textRePay, textShouhuo;
    ImageView imgKefu;

    /**
     * The model travels as a serializable extra and getBundleExtras reads it back with
     * getSerializable.
     */
    public static void actionStart(Context context, OrderModel model) {
        Intent i = new Intent(context, OrderDetailActivity.class);
        i.putExtra("data", model);
        context.startActivity(i);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_orderdetail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        model = (OrderModel) extras.getSerializable("data");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("订单详情", true);
        imgKefu=findViewById(R.id.imgKefu);

        textOrderStatus = findViewById(R.id.textOrderStatus);
        textOrderTime = findViewById(R.id.textOrderTime);
        textAddrName = findViewById(R.id.textAddrName);
        textAddrPhone = findViewById(R.id.textAddrPhone);
        textAddrDetail = findViewById(R.id.textAddrDetail);
        textOrderNumber = findViewById(R.id.textOrderNumber);
        textStatus = findViewById(R.id.textStatus);
        textPrice = findViewById(R.id.textPrice);
        textCancel = findViewById(R.id.textCancel);
        textDelete = findViewById(R.id.textDelete);
        textPay = findViewById(R.id.textPay);
        textRePay = findViewById(R.id.textRePay);
        textShouhuo = findViewById(R.id.textShouhuo);
        listView = findViewById(R.id.listView);

        setData();

    }


    /**
     * Can run many times, after each status event, so it resets every button to GONE before
     * showing those the status allows.
     */
    public void setData() {
        // The address is stored as name##phone##detail. Fewer than three parts would throw
        // ArrayIndexOutOfBoundsException below.
        String[] addr = model.getAddress().split("##");
        textOrderTime.setText(model.getCreatedOn());
        textOrderNumber.setText(model.getOrderNo());
        textAddrName.setText(addr[0]);
        textAddrPhone.setText(addr[1]);
        textAddrDetail.setText(addr[2]);
        textPrice.setText(CommonUtils.formatDouble(model.getPaymentPrice()) + mContext.getString(R.string.yuan));
        textDelete.setVisibility(View.GONE);
        textCancel.setVisibility(View.GONE);
        textPay.setVisibility(View.GONE);
        textRePay.setVisibility(View.GONE);
        textShouhuo.setVisibility(View.GONE);
        String statusStr = "";
        // 0 awaiting payment: cancel and pay. 1 awaiting shipment and 2 awaiting receipt: confirm
        // receipt unless the order is cash on delivery. 3 cancelled: no actions. 4 completed:
        // delete and reorder. Any other value leaves the status text empty and shows no buttons.
        switch (model.getStatus()) {
            case 0:
                statusStr = "等待买家付款";
                textCancel.setVisibility(View.VISIBLE);
                textPay.setVisibility(View.VISIBLE);

                break;
            case 1:
                statusStr = "等待卖家发货 ";
                //货到付款的订单不让确认收货
                if(model.getPaymentType()!=AppConstants.PAYMENT_DANGMIANZHIFU){
                    textShouhuo.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                statusStr = "等待买家收货 ";
                //货到付款的订单不让确认收货
                if(model.getPaymentType()!=AppConstants.PAYMENT_DANGMIANZHIFU){
                    textShouhuo.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                statusStr = "已取消";
                break;
            case 4:
                statusStr = "已完成";
                textDelete.setVisibility(View.VISIBLE);
                textRePay.setVisibility(View.VISIBLE);
                break;
        }
        textOrderStatus.setText(statusStr);
        textStatus.setText(statusStr);


        // Only completed orders (status 4) pass true to the product adapter. Its comment callback
        // opens the comment screen for that product.
        boolean type = model.getStatus() == 4;
        OrderProductAdapter adapter = new OrderProductAdapter(mContext, type);
        adapter.setList(model.getProductList());
        adapter.setOnListener(new OrderProductAdapter.OnMyOrderProductListener() {
            @Override
            public void onComment(OrderProductModel model) {
                CommentCommitActivity.actionStart(mContext, model);
            }
        });
        listView.setAdapter(adapter);
        textDelete.setOnClickListener(onClick);
        textCancel.setOnClickListener(onClick);
        textPay.setOnClickListener(onClick);
        textRePay.setOnClickListener(onClick);
        textShouhuo.setOnClickListener(onClick);
        imgKefu.setOnClickListener(onClick);


    }

    /**
     * Each button forwards this screen's model to the matching onListener method, and the service
     * image opens HuanXinLoginActivity.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textCancel:
                    onListener.onCancel(model);
                    break;
                case R.id.textPay:
                    onListener.onPay(model);
                    break;
                case R.id.textRePay:
                    onListener.onRepay(model);
                    break;
                case R.id.textDelete:
                    onListener.onDelete(model);
                    break;
                case R.id.textShouhuo:
                    onListener.onShouhuo(model);
                    break;
                case R.id.imgKefu:
                    HuanXinLoginActivity.actionStart(mContext);
                    break;

            }

        }
    };
    OrderAdapter.OnMyOrderListener onListener = new OrderAdapter.OnMyOrderListener() {
        @Override
        public void onPay(final OrderModel model) {

            // The dialog opens with the order's current payment type, and the pick is sent to the
            // server by updatePayment.
            ChoicePayMethodDialog dialog = new ChoicePayMethodDialog(OrderDetailActivity.this, model.getPaymentType(), new ChoicePayMethodDialog.OnMyCusListtener() {
                @Override
                public void ok(int paytype) {
                    updatePayment(model, paytype);
                }
            });
            dialog.show();
        }

        @Override
        public void onCancel(final OrderModel model) {
            mDialog.showConfirmDialog(null, "确认要取消订单吗？", new Runnable() {
                @Override
                public void run() {
                    // The second argument is the action code updateOrderStatus sends: 0 cancel, 1
                    // confirm receipt, 2 delete. Each maps to its own success event.
                    updateOrderStatus(model, 0);
                }
            });
        }

        @Override
        public void onShouhuo(OrderModel model) {
            // Unlike cancel and delete, confirming receipt is sent without a confirmation dialog.
            updateOrderStatus(model, 1);
        }

        @Override
        public void onDelete(final OrderModel model) {
            mDialog.showConfirmDialog(null, "确认要删除订单吗？", new Runnable() {
                @Override
                public void run() {
                    updateOrderStatus(model, 2);
                }
            });
        }

        @Override
        public void onRepay(OrderModel model) {
            // Reordering copies each product into a cart model and opens order confirmation in
            // cart mode, so that commit also posts the cart update.
            List<ShopCartModel> list = new ArrayList<>();
            for (OrderProductModel orderItemModel : model.getProductList()) {
                ShopCartModel shopModel = new ShopCartModel();
                shopModel.setShoppingCartId(orderItemModel.getShoppingCartId());
                shopModel.setImg(orderItemModel.getImg());
                shopModel.setName(orderItemModel.getName());
                shopModel.setNumber(orderItemModel.getNumber());
                // Copies the unit price. OrderCommitActivity multiplies it by the number to get
                // the line total.
                shopModel.setPrice(orderItemModel.getPrice());
                shopModel.setProductId(orderItemModel.getId());
                shopModel.setPropertyValues(orderItemModel.getPropertyValues());
                list.add(shopModel);
            }
            OrderCommitActivity.actionStart(mContext, list);
        }

        @Override
        public void onComment(OrderProductModel model) {
            CommentCommitActivity.actionStart(mContext, model);
        }

    };


    /**
     * The events here carry no order id, except the comment event's product id, so each one is
     * applied to this screen's model.
     */
    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            //支付或者修改为货到付款
            case EventCenter.EVENTCODE_ORDER_PAY_SUCCESS:
                // The pay event follows both a completed payment and a switch to cash on delivery;
                // either way the order moves to awaiting shipment.
                model.setStatus(1);
                // Marks the order as awaiting shipment and redraws, which replaces the pay and
                // cancel buttons with the buttons for status 1.
                setData();
                break;
            //取消订单
            case EventCenter.EVENTCODE_ORDER_CANCEL_SUCCESS:
                finish();
                break;
            //确认收货成功
            case EventCenter.EVENTCODE_ORDER_SHOUHUO_SUCCESS:
                // Status 4 shows delete and reorder and turns on comment buttons in the product
                // list.
                model.setStatus(4);
                setData();
                break;
            //删除成功
            case EventCenter.EVENTCODE_ORDER_DELETE_SUCCESS:
                finish();
                break;
            //评论成功
            case EventCenter.EVENTCODE_ORDER_COMMENT_SUCCESS:
                // The event data is the commented product's id as a String. Every product with
                // that id is flagged, and the redraw rebuilds the adapter with the flags.
                String id= (String) eventCenter.getData();
                List<OrderProductModel> list=model.getProductList();
                for(OrderProductModel d:list){
                    if(d.getId().equals(id)){
                        d.setIsComments(1);
                    }
                }
                setData();
                break;

        }
    }

    /**
     * Status changes are not applied here. onSuccess only posts an event, and onEventComming makes
     * the local change. An unknown status code posts nothing.
     */
    private void updateOrderStatus(final OrderModel model, final int status) {
        mDialog.showLoadingDialog();
        RequestApi.updateOrderStatus(model.getId(), status, new RequestApi.ResponseMoldel<Object>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg, 1000);
            }

            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                switch (status) {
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
        });
    }


    /**
     * The type is stored on the model only after the server accepts the change, in
     * handleUpdatePaymentData.
     */
    private void updatePayment(final OrderModel model, final int paytype) {
        mDialog.showLoadingDialog();
        RequestApi.changeOrderPayType(model.getId(), paytype, new RequestApi.ResponseMoldel<Object>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.closeDialog();
                mToast.showMessage(errorMsg, 1000);
            }

            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                handleUpdatePaymentData(model, paytype);
            }
        });
    }

    /**
     * For online payment this opens the payment screen for a result, which reaches
     * onActivityResult. For cash on delivery it shows a message and posts event code 3001 right
     * away.
     */
    public void handleUpdatePaymentData(OrderModel model, int paytype) {
        model.setPaymentType(paytype);
        if (paytype != AppConstants.PAYMENT_DANGMIANZHIFU) {

            OrderPayActivity.actionStart(this, REQUEST_CODE_ORDER_PAY,paytype,"商品订单", "商品", model.getOrderNo(), model.getPaymentPrice());

        } else {
            mDialog.showMsgDialog("修改成功", "已修改为货到付款");
            EventBus.getDefault().post(new EventCenter(3001));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Event 3001 is posted only when the payment screen reports RESULT_CODE_PAY_SUCCESS. Any
        // other return leaves the order as it is.
        if (requestCode == REQUEST_CODE_ORDER_PAY && resultCode == OrderPayActivity.RESULT_CODE_PAY_SUCCESS) {
            EventBus.getDefault().post(new EventCenter(3001));
        }
    }
}
