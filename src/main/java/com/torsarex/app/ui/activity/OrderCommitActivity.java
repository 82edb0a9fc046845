/*
 * Builds and submits an order either from cart items or from a single product bought at once. Both
 * actionStart overloads turn their input into a serializable list of OrderCommitModel lines, each
 * carrying its line total, and pass it with a mode flag in the Intent. getBundleExtras reads these
 * back, and initViewsAndEvents shows the lines and their sum, then asks the server for addresses
 * to prefill a default. The chosen address (addrModel) and payment (payment) are fields set by the
 * address screen's result and the pay-method dialog. commit needs both before it sends the order,
 * then opens the order list for cash on delivery or the payment screen otherwise.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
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
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.model.ListAddrModel;
import com.torsarex.app.model.OrderCommitModel;
import com.torsarex.app.model.ProductModel;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.model.ShopCartModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.ChoicePayMethodDialog;
import com.torsarex.app.ui.adapter.OrderCommitAdapter;
import com.torsarex.app.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderCommitActivity extends BaseActivity {

    /**
     * The mode is sent with the order request, and after success only TYPE_SHOPCART posts the cart
     * update event.
     */
    public static final int TYPE_SHOPCART = 0;
    public static final int TYPE_NOW_PAY = 1;

    /**
     * Request codes that onActivityResult uses to tell the address picker's result from the return
     * of the payment screen.
     */
    public static final int REQUEST_CODE_SELECT_ADDR = 100;
    public static final int REQUEST_CODE_ORDER_PAY = 101;

    /**
     * Order lines whose price is already the line total (unit price × count), so summing them
     * gives the order total.
     */
    List<OrderCommitModel> list;
    int type;

    ImageView imgLoginQQ;
    ImageView imgLoginWeibo;
    ImageView imgLoginWeixin;
    ListView listView;
    View viewAddrLayout;
    TextView textSelectAddr;
    TextView textName, textPhone, textDetail;
    TextView textPayment, textPrice;
    OrderCommitAdapter mAdapter;

    /**
     * Each cart item becomes one line, e.g. unit price 12.5 × number 3 gives price 37.5. The
     * ShopCartModel is kept on the line for the order request. ArrayList is Serializable, so the
     * cast holds.
     */
    public static void actionStart(Context context, List<ShopCartModel> modelList) {
        List<OrderCommitModel> list = new ArrayList<OrderCommitModel>();
        for (ShopCartModel item : modelList) {
            OrderCommitModel orderItem = new OrderCommitModel();
            orderItem.title = item.getName();
            orderItem.imgUrl = item.getImg();
            orderItem.number = item.getNumber();
            orderItem.price = item.getPrice() * item.getNumber();
            orderItem.names = item.getPropertyValues();
            orderItem.shopCartModel = item;
            list.add(orderItem);
        }

        Intent i = new Intent(context, OrderCommitActivity.class);
        i.putExtra("data", (Serializable) list);
        i.putExtra("type", TYPE_SHOPCART);
        context.startActivity(i);
    }
    /**
     * Buy-now path: a single line that carries productId and the chosen property names and values
     * instead of a cart model.
     */
    public static void actionStart(Context context, ProductModel model, int number, List<String> names, List<String> values) {
        List<OrderCommitModel> list = new ArrayList<OrderCommitModel>();
        OrderCommitModel orderItem = new OrderCommitModel();
        orderItem.title = model.getName();
        orderItem.imgUrl = model.getImg();
        orderItem.number = number;
        orderItem.price = model.getPrice() * number;
        orderItem.names = names;
        orderItem.productId = model.getId();
        orderItem.values = values;
        list.add(orderItem);

        Intent i = new Intent(context, OrderCommitActivity.class);
        i.putExtra("data", (Serializable) list);
        i.putExtra("type", TYPE_NOW_PAY);
        context.startActivity(i);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ordercommit;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        list = (List<OrderCommitModel>) extras.getSerializable("data");
        // Bundle.getInt returns 0 for a missing key, which equals TYPE_SHOPCART.
        type = extras.getInt("type");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("订单确认",true);


        textPrice = $(R.id.textPrice);
        textSelectAddr = $(R.id.select_addr_text);
        viewAddrLayout = $(R.id.addr_layout);
        textName = $(R.id.addr_name_text);
        textPhone = $(R.id.addr_phone_text);
        textDetail = $(R.id.addr_detail_text);
        textPayment = $(R.id.textPayment);
        listView = $(R.id.listView);

        $(R.id.select_addr, onClick);
        $(R.id.select_pay, onClick);
        $(R.id.textCommit, onClick);

        mAdapter = new OrderCommitAdapter(mContext);
        listView.setAdapter(mAdapter);
        mAdapter.setList(list);


        // Runs after the view lookups, because initData writes to textPrice and setAddrData,
        // called from the address request, uses the address views.
        initData();
        getDefaultAddr();

    }
 /**
  * Sums the line totals, e.g. 37.5 + 20 = 57.5, and shows it formatted with the yuan suffix.
  * commit recomputes the same sum for the request.
  */
 public void initData(){
     double price=0;
     for(OrderCommitModel model: list){
         price+=model.price;
     }

     textPrice.setText(CommonUtils.formatDouble(price) +getString(R.string.yuan));
 }

    /**
     * null means no address is chosen, and commit refuses to submit in that state.
     */
    AddrModel addrModel;
    /**
     * null shows the "select address" prompt instead of the address block. Otherwise the shown
     * address is province, city, county and street joined with no separator.
     */
    public void setAddrData(AddrModel model){
        this.addrModel=model;
        if(model==null){
            viewAddrLayout.setVisibility(View.GONE);
            textSelectAddr.setVisibility(View.VISIBLE);
        }else{
            viewAddrLayout.setVisibility(View.VISIBLE);
            textSelectAddr.setVisibility(View.GONE);

            textName.setText(addrModel.getUserName());
            textPhone.setText(addrModel.getPhone());
            String addr=model.getProvince().getName()+model.getCity().getName()+model.getCounty().getName()+model.getAddress();
            textDetail.setText(addr);
        }
    }
    /**
     * Requests the address list with arguments 1 and 20. Only the first entry is looked at, and it
     * is applied only when its status equals ADDR_DEFAULT_YES. A failure does nothing, so the
     * prompt stays.
     */
    private void getDefaultAddr() {
        RequestApi.getAddrList(1, 20, new RequestApi.ResponseMoldel<ListAddrModel>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onSuccess(ListAddrModel data) {
                List<AddrModel> list = data.getUserAddressList();
                if (list.size() > 0) {
                    AddrModel model = list.get(0);
                   if( model.getStatus().equals(AppConstants.ADDR_DEFAULT_YES)){
                       setAddrData(model);
                   }
                }
            }
        });
    }
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_addr:
                    // Passes the current address. The picked one comes back through
                    // onActivityResult under REQUEST_CODE_SELECT_ADDR.
                    SelectAddrActivity.actionStart(OrderCommitActivity.this, addrModel, REQUEST_CODE_SELECT_ADDR);
                    break;
                case R.id.select_pay:
                    // The dialog opens with the current payment, -1 before any choice. ok always
                    // stores the chosen type, but the label changes only for the three known
                    // constants.
                    ChoicePayMethodDialog dialog = new ChoicePayMethodDialog(OrderCommitActivity.this, payment, new ChoicePayMethodDialog.OnMyCusListtener() {
                        @Override
                        public void ok(int paytype) {
                            payment = paytype;
                            switch (payment) {
                                case AppConstants.PAYMENT_WEIXINZHIFU:
                                    textPayment.setText("微信支付");
                                    break;
                                case AppConstants.PAYMENT_ZHIFUBAO:
                                    textPayment.setText("支付宝");
                                    break;
                                case AppConstants.PAYMENT_DANGMIANZHIFU:
                                    textPayment.setText("货到付款");
                                    break;
                            }
                        }
                    });
                    dialog.show();
                    break;
                case R.id.textCommit:
                    commit();
                    break;

            }

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replaces the address, so backing out of the picker keeps the current one.
        if (requestCode == REQUEST_CODE_SELECT_ADDR && resultCode == Activity.RESULT_OK) {
            AddrModel model= (AddrModel) data.getSerializableExtra("data");
            setAddrData(model);
        } else if (requestCode == REQUEST_CODE_ORDER_PAY) {
            OrderActivity.actionStart(mContext);
            finish();
        }
    }

    /**
     * -1 is the "not chosen" sentinel that commit checks.
     */
    int payment = -1;

    /**
     * Payment is validated before address, so with neither chosen the user sees only the payment
     * message.
     */
    public void commit() {
        if (payment == -1) {
            mToast.showMessage("请选择支付方式", 1000);
            return;
        }
        if (addrModel == null) {
            mToast.showMessage("请选择地址", 1000);
            return;
        }
        double totalPrice=0;
        for(OrderCommitModel model: list){
            totalPrice+=model.price;
        }
        // The loading dialog is closed in onFailure and onSuccess, while onTokenFail shows the
        // token dialog instead.
        mDialog.showLoadingDialog();
        RequestApi.orderCommit(type, list, payment, totalPrice, addrModel.getId(), new RequestApi.ResponseMoldel<PropertyModel>() {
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
            public void onSuccess(PropertyModel data) {
                mDialog.closeDialog();
                if (type == TYPE_SHOPCART) {
                    // Only orders that came from the cart post the cart update.
                    EventBus.getDefault().post(new EventCenter<Object>(EventCenter.EVENTCODE_CART_NEED_UPDATE));
                }
                // Cash on delivery needs no payment step, so the order list opens directly and
                // this screen is not finished here.
                if (payment == AppConstants.PAYMENT_DANGMIANZHIFU) {
                    OrderActivity.actionStart(mContext);
                } else {
                    // Maps AppConstants payment codes to OrderPayActivity's. Any code other than
                    // WeChat ends up as Alipay.
                    int orderPayPayMent=OrderPayActivity.PAYMENT_ZHIFUBAO;
                    if(payment==AppConstants.PAYMENT_ZHIFUBAO)
                        orderPayPayMent=OrderPayActivity.PAYMENT_ZHIFUBAO;
                    else if(payment==AppConstants.PAYMENT_WEIXINZHIFU)
                        orderPayPayMent=OrderPayActivity.PAYMENT_WEIXIN;

                    // Uses REQUEST_CODE_ORDER_PAY so the return from payment reaches
                    // onActivityResult, which then moves on to the order list.
                    OrderPayActivity.actionStart(OrderCommitActivity.this,REQUEST_CODE_ORDER_PAY,orderPayPayMent,"商品订单","商品",data.getOrderNo(),data.getPaymentPrice());
                }
            }
        });

    }
}
