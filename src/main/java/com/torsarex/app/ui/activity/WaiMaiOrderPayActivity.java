/*
 * Shows the summary of an order about to be paid and starts payment through WeChat or Alipay.
 * initViewsAndEvents reads the order from intent extras and either closes the screen or binds and
 * fills the views. The pay button then calls pay, which opens a progress dialog and hands the
 * order to the chosen payment manager together with mHandler and onPayListener. The listener
 * callbacks close that dialog and update the status text, the result code and the pay button.
 */
package com.torsarex.app.ui.activity;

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
 * Description 订单支付
 */
public class WaiMaiOrderPayActivity extends BaseActivity {

    /**
     * Matched against the "payMent" extra in setData and pay; its default of -1 matches neither.
     */
    public static final int PAYMENT_WEIXIN = 0; //微信
    public static final int PAYMENT_ZHIFUBAO = 1; //支付宝

    public static final String EXTRA_ORDER_PAYMENT = "EXTRA_ORDER_PAYMENT";
    public static final String EXTRA_ORDER_NAME = "EXTRA_ORDER_NAME";
    public static final String EXTRA_ORDER_DETAIL = "EXTRA_ORDER_DETAIL";
    public static final String EXTRA_ORDER_NO = "EXTRA_ORDER_NO";
    public static final String EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE";
    /**
     * Set through setResult by the listener: onConfirmedIn sets 200 and onFail 201, while
     * onSuccess sets none and instead opens WaiMaiActivity and finishes.
     */
    public static final int RESULT_CODE_PAY_SUCCESS = 200;
    public static final int RESULT_CODE_PAY_FAIL = 201;

    String ordername, orderdetail, orderno;
    double orderprice;
    int payment;
    TextView mPayType, mOrderName, mOrderNo, mOrderPrice, mPayStatus;
    Button mBtnPay, mBtnCancel;
    SweetAlertDialog dialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_orderpay;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.pay_title, true);
        Intent intent = getIntent();
        // The extras are read under these literal keys, not under the EXTRA_ORDER_ constants, so
        // callers must use the same names.
        payment = intent.getIntExtra("payMent", -1);
        ordername = intent.getStringExtra("shopName");
        orderdetail = intent.getStringExtra("orderdetail");
        orderno = intent.getStringExtra("orderNo");
        orderprice = intent.getDoubleExtra("paymentPrice", 0);
        // A missing price extra also yields 0, so a missing order number or price closes the
        // screen before any view is bound.
        if (orderno == null || orderprice == 0) {
            Toast.makeText(mContext, "订单号为空或价格为0", 1000).show();
            finish();
        } else {
            initView();
            setData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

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
        // pay_price_prefix is a format string whose placeholder receives the price as formatted by
        // CommonUtils.formatDouble.
        String str = getString(R.string.pay_price_prefix);
        str = String.format(str, CommonUtils.formatDouble(orderprice));
        mOrderPrice.setText(str);
        switch (payment) {
            case PAYMENT_WEIXIN:
                mPayType.setText("微信支付");
                break;
            case PAYMENT_ZHIFUBAO:
                mPayType.setText("支付宝支付");
                break;
            // Any other payment code leaves the pay type text as the layout defines it.
            default:
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pay:    //支付
                    pay();
                    break;
                case R.id.cancel:
                    finish();
                    break;
                default:

            }
        }
    };

    public void pay() {
        mPayStatus.setText(R.string.pay_status_ing);
        // A new dialog is created for each attempt and kept in the field, because every listener
        // callback dismisses it.
        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(getString(R.string.sweetaLert_dialog_loading));
        dialog.show();
        switch (payment) {
            case PAYMENT_WEIXIN:
                // WeChat takes an integer amount in fen, rounded to the nearest fen: 12.5 becomes
                // 1250, and 19.99 (1998.999… once multiplied) becomes 1999.
                double price = orderprice * 100;
                int priceInt = (int) Math.round(price);
                WXManager.pay(this, ordername, orderdetail, orderno, priceInt, mHandler, onPayListener);
                break;
            case PAYMENT_ZHIFUBAO:
                // Alipay gets the amount in yuan as text built by double concatenation, so 12.5 is
                // sent as "12.5".
                ZfbManager.pay(this, ordername, orderdetail, orderno, orderprice + "", mHandler, onPayListener);
                break;
            default:
                // No known payment method: nothing will call back, so this ends as a failure.
                onPayListener.onFail(null);
        }
    }

    OnPayListener onPayListener = new OnPayListener() {
        @Override
        public void onSuccess() {
            dialog.dismiss();
            mBtnPay.setVisibility(View.GONE);
            mPayStatus.setText(R.string.pay_status_success);
            startActivity(new Intent(WaiMaiOrderPayActivity.this, WaiMaiActivity.class));
            finish();
        }

        @Override
        public void onFail(String msg) {
            dialog.dismiss();
            // Null or empty messages, such as the null passed for an unknown payment method, skip
            // the toast.
            if (msg != null && !msg.equals("")) {
                Toast.makeText(mContext, msg, 1000).show();
            }
            mPayStatus.setText(R.string.pay_status_fail);
            // The pay button stays visible, so the user can try paying again.
            setResult(RESULT_CODE_PAY_FAIL);
        }

        @Override
        public void onConfirmedIn() {
            dialog.dismiss();
            // Hiding the button blocks a second payment while the result is being confirmed; the
            // screen stays open.
            mBtnPay.setVisibility(View.GONE);
            mPayStatus.setText(R.string.pay_status_querenzhong);
            setResult(RESULT_CODE_PAY_SUCCESS);
        }
    };

}
