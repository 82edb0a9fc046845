/*
 * Shows an order passed in by the caller, starts paying for it as soon as the screen opens, and
 * reports the outcome through the activity result. actionStart packs the payment method, name,
 * detail, number and price into extras. initViewsAndEvents reads them back, checks the number and
 * price, then runs initView, setData and pay in that order, because pay writes to views that
 * initView looks up. pay hands off to WXManager or ZfbManager, whose callbacks on onPayListener
 * dismiss the progress dialog, update the status text and set the result code.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.widgets.sweetAlert.SweetAlertDialog;
import com.torsarex.app.utils.CommonUtils;
import com.torsarex.pay.OnPayListener;
import com.torsarex.pay.ali.ZfbManager;
import com.torsarex.pay.wx.WXManager;

/**
 * 支付页面
 */

public class OrderPayActivity extends BaseActivity {

    /**
     * Result codes the caller receives in onActivityResult; a payment that is still being
     * confirmed also reports RESULT_CODE_PAY_SUCCESS.
     */
    public static final int RESULT_CODE_PAY_SUCCESS = 200;
    public static final int RESULT_CODE_PAY_FAIL = 201;

    /**
     * Extra keys written by actionStart and read back in initViewsAndEvents; both sides must use
     * these same constants.
     */
    public final static String EXTRA_ORDER_PAYMENT = "EXTRA_ORDER_PAYMENT";
    public final static String EXTRA_ORDER_NAME = "EXTRA_ORDER_NAME";
    public final static String EXTRA_ORDER_DETAIL = "EXTRA_ORDER_DETAIL";
    public final static String EXTRA_ORDER_NO = "EXTRA_ORDER_NO";
    public final static String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";

    /**
     * Values of the payment extra. setData and pay act only on these two; any other value leaves
     * the pay type label unset and calls neither manager, while pay still shows the progress
     * dialog.
     */
    public static final int PAYMENT_WEIXIN = 0;
    public static final int PAYMENT_ZHIFUBAO = 1;
    int payment;
    String ordername;
    String orderdetail;
    String orderno;
    double orderprice;

    TextView mPayType, mOrderName, mOrderNo, mOrderPrice, mPayStatus;
    Button mBtnPay, mBtnCancel;

    SweetAlertDialog dialog;

    /**
     * Started for result, so the caller gets one of the RESULT_CODE values under its own
     * requestCode when this screen finishes.
     */
    public static void actionStart(Activity context, int requestCode, int payment, String ordername, String orderdetail, String orderno, double orderprice) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra(EXTRA_ORDER_PAYMENT, payment);
        intent.putExtra(EXTRA_ORDER_NAME, ordername);
        intent.putExtra(EXTRA_ORDER_DETAIL, orderdetail);
        intent.putExtra(EXTRA_ORDER_NO, orderno);
        intent.putExtra(EXTRA_ORDER_PRICE, orderprice);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_orderpay;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.pay_title, true);
        // A missing payment extra falls back to PAYMENT_ZHIFUBAO, and a missing price falls back
        // to 0, which the check below rejects.
        payment = getIntent().getIntExtra(EXTRA_ORDER_PAYMENT, PAYMENT_ZHIFUBAO);
        ordername = getIntent().getStringExtra(EXTRA_ORDER_NAME);
        orderdetail = getIntent().getStringExtra(EXTRA_ORDER_DETAIL);
        orderno = getIntent().getStringExtra(EXTRA_ORDER_NO);
        orderprice = getIntent().getDoubleExtra(EXTRA_ORDER_PRICE, 0);
        // Without an order number, or with a price of 0, the screen shows a toast and closes
        // without calling setResult, so the caller gets the default cancelled result.
        if(orderno!=null && orderprice != 0){
            initView();
            setData();
            pay();
        }else{
            Toast.makeText(mContext,"订单号为空或价格为0",1000).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        mPayType = findViewById(R.id.paytype);
        mOrderName = findViewById(R.id.ordername);
        mOrderNo = findViewById(R.id.orderno);
        mOrderPrice = findViewById(R.id.orderprice);
        mPayStatus = findViewById(R.id.status);
        mBtnPay = findViewById(R.id.pay);
        mBtnCancel = findViewById(R.id.cancel);
        mBtnPay.setOnClickListener(onClickListener);
        mBtnCancel.setOnClickListener(onClickListener);
    }

    public void setData() {
        mOrderNo.setText(orderno);
        mOrderName.setText(ordername);
        String str=getString(R.string.pay_price_prefix);
        // The price prefix resource is a format string whose placeholder is filled with the price
        // as formatted by CommonUtils.
        str=String.format(str, CommonUtils.formatDouble(orderprice));
        mOrderPrice.setText(str);
        // 支付方式 0:微信 1：支付宝
        switch (payment) {
            case PAYMENT_WEIXIN:
                mPayType.setText("微信支付");
                break;
            case PAYMENT_ZHIFUBAO:
                mPayType.setText("支付宝");
                break;
        }
    }

    public void pay() {
        // A new progress dialog is built on each call, including retries from the Pay button; the
        // callbacks dismiss whichever one the field holds at that moment.
        mPayStatus.setText(R.string.pay_status_ing);
        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(getString(R.string.sweetaLert_dialog_loading));
        dialog.show();
        // 支付方式 0:微信 1：支付宝
        switch (payment) {
            case PAYMENT_WEIXIN:
                // WeChat takes the price as an int in hundredths, so 12.5 becomes 1250. It is rounded
                // to the nearest cent: 19.99 * 100 is 1998.999…, which a cast would cut to 1998.
                double price = orderprice * 100;
                int priceInt = (int) Math.round(price);
                WXManager.pay(OrderPayActivity.this, ordername, orderdetail, orderno, priceInt, mHandler, onPayListener);
                break;
            case PAYMENT_ZHIFUBAO:
                // ZfbManager takes the price as a decimal string built by concatenation, so 12.5
                // is sent as "12.5" and 20 as "20.0", with no conversion to cents.
                ZfbManager.pay(OrderPayActivity.this, ordername, orderdetail, orderno, orderprice + "", mHandler, onPayListener);
                break;
        }
    }

    /**
     * 支付回调接口
     */
    OnPayListener onPayListener = new OnPayListener() {
        // Each callback dismisses the dialog and sets the result that is returned when the
        // activity finishes. On success the Pay button is hidden, so the order cannot be paid a
        // second time from this screen.
        @Override
        public void onSuccess() {
            dialog.dismiss();
            mBtnPay.setVisibility(View.GONE);
            mPayStatus.setText(R.string.pay_status_success);
            setResult(RESULT_CODE_PAY_SUCCESS);
        }

        @Override
        public void onFail(String msg) {
            dialog.dismiss();
            if (msg != null && !msg.equals("")) {
                Toast.makeText(mContext, msg, 1000).show();
            }
            mPayStatus.setText(R.string.pay_status_fail);
            setResult(RESULT_CODE_PAY_FAIL);

        }

        @Override
        public void onConfirmedIn() {
            dialog.dismiss();
            mBtnPay.setVisibility(View.GONE);
            mPayStatus.setText(R.string.pay_status_querenzhong);
            setResult(RESULT_CODE_PAY_SUCCESS);
        }
    };

    /**
     * Shared by the Pay and Cancel buttons and dispatched by view id; Cancel finishes with
     * whatever result was last set.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pay:
                    pay();
                    break;
                case R.id.cancel:
                    finish();
                    break;
            }
        }
    };
}
