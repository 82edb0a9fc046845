/*
 * Loads one delivery order by the number passed in the intent and shows its rider phone, shop
 * name, address, a three-row progress panel for user, shop and rider, and the ordered products.
 * init binds the views, switches to the loading layout and calls getDate. The request callback
 * then swaps to the content layout and fills every view, and the refresh tap repeats the same load
 * for the stored order number. The progress panel is driven by status entries of the form
 * "tag;text", where the tag chooses the row and the text is shown in it. Tapping the phone row
 * dials the number currently shown.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.waimai.OrderOrderListModel;
import com.torsarex.app.model.waimai.OrderOrderModel;
import com.torsarex.app.ui.adapter.OrderOrderAdapter;
import com.torsarex.app.ui.adapter.StatusTreeAdapter;

import java.util.ArrayList;

/**
 * Extends the plain Activity rather than a shared base class, and handles both of its clickable
 * views itself through onClick.
 */
public class WaiMaiOrderOrderDetailActivity extends Activity implements View.OnClickListener {

    private Context context;
    /**
     * layoutGet is the loading layout and layoutNormal the content layout; init, onSuccess and the
     * refresh tap always set one visible and the other gone.
     */
    private LinearLayout layoutResh, layoutPhone, layoutGet, layoutNormal;
    /**
     * Each image and text pair below forms one row of the progress panel, and every branch in
     * onSuccess sets all three parts of a row together.
     */
    private ImageView imageShop, imageUser, imageDriver;
    private TextView textShop, textUser, textDriver, textShopName, textAddress, textQiShouPhone;
    private ListView listOrderProduct;
    private StatusTreeAdapter adapterTree;
    /**
     * Taken from the "orderNo" intent extra and kept so the refresh tap reloads the same order; it
     * is passed on unchecked, so a missing extra sends null.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waimai_order_order);
        context = this;
        init();
        // Listeners are attached after init because the layout fields are only assigned there.
        layoutPhone.setOnClickListener(this);
        layoutResh.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        orderNo = getIntent().getStringExtra("orderNo");
        textAddress = findViewById(R.id.text_order_order_address);
        textQiShouPhone = findViewById(R.id.text_order_order_qishouphone);
        layoutResh = findViewById(R.id.layout_order_detail_refash);
        textShopName = findViewById(R.id.text_order_order_shopname);
        listOrderProduct = findViewById(R.id.listview_order_order_list);
        layoutGet = findViewById(R.id.layout_waimai_order_order_get);
        layoutNormal = findViewById(R.id.layout_waimai_order_order_normal);

        //物流状态初始化start
        layoutPhone = findViewById(R.id.layout_qishou_phone);
        imageUser = findViewById(R.id.image_user_status);
        textUser = findViewById(R.id.text_user_status);
        imageShop = findViewById(R.id.image_shoper_status);
        textShop = findViewById(R.id.text_shoper_status);
        imageDriver = findViewById(R.id.image_driver_status);
        textDriver = findViewById(R.id.text_driver_status);
        //物流状态初始化end
        layoutGet.setVisibility(View.VISIBLE);
        layoutNormal.setVisibility(View.GONE);
        // The load starts only after the loading layout is shown; onSuccess reverses both
        // visibility calls once data arrives.
        getDate(orderNo);
    }

    /**
     * 获取信息
     */
    private void getDate(String orderNo) {
        // onTokenFail does nothing and onFailure shows the message, so after a failure the loading
        // layout stays until the user taps refresh.
        RequestApi.getWaiMaiOrderOrderDetail(orderNo, new RequestApi.ResponseMoldel<OrderOrderListModel>() {
            @Override
            public void onTokenFail() {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(OrderOrderListModel model) {
                // A null model leaves the loading layout in place and changes no other view.
                if (model != null) {
                    layoutGet.setVisibility(View.GONE);
                    layoutNormal.setVisibility(View.VISIBLE);

                    //骑手电话处理
                    String phone = model.getDeliverPhone();
                    // Null and empty both show the placeholder 无 instead of a number.
                    if (TextUtils.isEmpty(phone)) {
                        textQiShouPhone.setText("无");
                    } else {
                        textQiShouPhone.setText(phone);
                    }
                    textShopName.setText(model.getShopName());

                    String status = model.getStatus();    //订单状态
                    String comment = model.getComment_status();   //评论状态

                    //地址信息
                    textAddress.setText(model.getAddress());

                    //获取物流状态
                    ArrayList<String> listTree = model.getListStatus();
                    ArrayList<String> listTreeNoDate = new ArrayList<>();
                    listTreeNoDate.add("暂无查询数据");
                    //物流状态隐藏处理
                    if (listTree == null) {
                        //隐藏用户
                        textUser.setText("暂无用户状态信息");
                        // With no status list at all, every row gets its empty look: placeholder
                        // text, #dddcdc text colour and the order_status_onselect icon. A reached
                        // row instead gets #208bec and order_status_select.
                        textUser.setTextColor(Color.parseColor("#dddcdc"));
                        imageUser.setImageResource(R.drawable.order_status_onselect);

                        //隐藏商家
                        textShop.setText("暂无商家状态信息");
                        textShop.setTextColor(Color.parseColor("#dddcdc"));
                        imageShop.setImageResource(R.drawable.order_status_onselect);

                        //隐藏骑手
                        textDriver.setText("暂无骑手状态信息");
                        textDriver.setTextColor(Color.parseColor("#dddcdc"));
                        imageDriver.setImageResource(R.drawable.order_status_onselect);
                    } else {
                        //订单信息大小为1的情况
                        if (listTree.size() == 1) {
                            // One entry lights only the row its tag names and resets the other
                            // two; for example "shop;Accepted" splits into ["shop", "Accepted"],
                            // so textShop shows "Accepted" while the user and rider rows show
                            // placeholders. A tag other than user, shop or driver leaves all three
                            // rows as they were.
                            String strRes = listTree.get(0);
                            String strArr[] = strRes.split(";");
                            //根据字符处理信息
                            if (strArr[0].equals("user")) {   //进行字符判断
                                // Only the part after the first semicolon is shown; with
                                // "user;a;b" the split gives three parts and just "a" is
                                // displayed.
                                textUser.setText(strArr[1]);
                                textUser.setTextColor(Color.parseColor("#208bec"));
                                imageUser.setImageResource(R.drawable.order_status_select);

                                textShop.setText("暂无商家状态信息");
                                textShop.setTextColor(Color.parseColor("#dddcdc"));
                                imageShop.setImageResource(R.drawable.order_status_onselect);

                                textDriver.setText("暂无骑手状态信息");
                                textDriver.setTextColor(Color.parseColor("#dddcdc"));
                                imageDriver.setImageResource(R.drawable.order_status_onselect);
                            } else if (strArr[0].equals("shop")) {
                                textShop.setText(strArr[1]);
                                textShop.setTextColor(Color.parseColor("#208bec"));
                                imageShop.setImageResource(R.drawable.order_status_select);

                                textUser.setText("暂无用户状态信息");
                                textUser.setTextColor(Color.parseColor("#dddcdc"));
                                imageUser.setImageResource(R.drawable.order_status_onselect);

                                textDriver.setText("暂无骑手状态信息");
                                textDriver.setTextColor(Color.parseColor("#dddcdc"));
                                imageDriver.setImageResource(R.drawable.order_status_onselect);
                            } else if (strArr[0].equals("driver")) {
                                textDriver.setText(strArr[1]);
                                textDriver.setTextColor(Color.parseColor("#208bec"));
                                imageDriver.setImageResource(R.drawable.order_status_select);

                                textUser.setText("暂无用户状态信息");
                                textUser.setTextColor(Color.parseColor("#dddcdc"));
                                imageUser.setImageResource(R.drawable.order_status_onselect);

                                textShop.setText("暂无商家状态信息");
                                textShop.setTextColor(Color.parseColor("#dddcdc"));
                                imageShop.setImageResource(R.drawable.order_status_onselect);
                            }
                        }

                        //订单信息大小为2的情况
                        if (listTree.size() == 2) {
                            // Two entries are matched only as the ordered pairs user then shop,
                            // user then driver, or shop then driver; the named rows are lit with
                            // their texts and the third is reset. Any other pair, such as shop
                            // then user, falls through and leaves the rows unchanged.
                            String strRes = listTree.get(0);
                            String[] strArr01 = strRes.split(";");
                            String strSt = listTree.get(1);
                            String[] strArr02 = strSt.split(";");
                            if (strArr01[0].equals("user") && strArr02[0].equals("shop")) {   //用户和商家物流显示
                                textUser.setText(strArr01[1]);
                                textUser.setTextColor(Color.parseColor("#208bec"));
                                imageUser.setImageResource(R.drawable.order_status_select);

                                textShop.setText(strArr02[1]);
                                textShop.setTextColor(Color.parseColor("#208bec"));
                                imageShop.setImageResource(R.drawable.order_status_select);

                                textDriver.setText("暂无骑手状态信息");
                                textDriver.setTextColor(Color.parseColor("#dddcdc"));
                                imageDriver.setImageResource(R.drawable.order_status_onselect);
                            } else if (strArr01[0].equals("user") && strArr02[0].equals("driver")) { //用户和骑手信息显示,商家隐藏
                                textUser.setText(strArr01[1]);
                                textUser.setTextColor(Color.parseColor("#208bec"));
                                imageUser.setImageResource(R.drawable.order_status_select);

                                textDriver.setText(strArr02[1]);
                                textDriver.setTextColor(Color.parseColor("#208bec"));
                                imageDriver.setImageResource(R.drawable.order_status_select);

                                textShop.setText("暂无商家状态信息");
                                textShop.setTextColor(Color.parseColor("#dddcdc"));
                                imageShop.setImageResource(R.drawable.order_status_onselect);
                            } else if (strArr01[0].equals("shop") && strArr02[0].equals("driver")) {  //商家与骑手信息显示
                                textShop.setText(strArr01[1]);
                                textShop.setTextColor(Color.parseColor("#208bec"));
                                imageShop.setImageResource(R.drawable.order_status_select);

                                textDriver.setText(strArr02[1]);
                                textDriver.setTextColor(Color.parseColor("#208bec"));
                                imageDriver.setImageResource(R.drawable.order_status_select);

                                textUser.setText("暂无用户状态信息");
                                textUser.setTextColor(Color.parseColor("#dddcdc"));
                                imageUser.setImageResource(R.drawable.order_status_onselect);
                            }
                        }

                        //订单信息为3的情况
                        if (listTree.size() == 3) {
                            // Three entries are placed by position, not by tag: the first fills
                            // the user row, the second the shop row and the third the rider row,
                            // each marked reached. An empty list or one longer than three matches
                            // none of the size blocks, so the rows keep what they showed before.
                            String strOne = listTree.get(0);
                            String[] strArr01 = strOne.split(";");
                            String strTwo = listTree.get(1);
                            String[] strArr02 = strTwo.split(";");
                            String strThr = listTree.get(2);
                            String[] strArr03 = strThr.split(";");

                            textUser.setText(strArr01[1]);
                            textUser.setTextColor(Color.parseColor("#208bec"));
                            imageUser.setImageResource(R.drawable.order_status_select);

                            textShop.setText(strArr02[1]);
                            textShop.setTextColor(Color.parseColor("#208bec"));
                            imageShop.setImageResource(R.drawable.order_status_select);

                            textDriver.setText(strArr03[1]);
                            textDriver.setTextColor(Color.parseColor("#208bec"));
                            imageDriver.setImageResource(R.drawable.order_status_select);
                        }
                    }

                    ArrayList<OrderOrderModel> listOrder = model.getListOrder();
                    // A new adapter replaces the previous one on every successful load; a null
                    // list keeps the previous adapter and its rows.
                    if (listOrder != null) {
                        OrderOrderAdapter adapter = new OrderOrderAdapter(WaiMaiOrderOrderDetailActivity.this, listOrder);
                        listOrderProduct.setAdapter(adapter);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the refresh layout and the phone row register this listener, so these two ids are
        // the only cases.
        switch (v.getId()) {
            // Returns to the loading layout before reloading, so old content stays hidden until
            // onSuccess shows the new data.
            case R.id.layout_order_detail_refash:
                layoutGet.setVisibility(View.VISIBLE);
                layoutNormal.setVisibility(View.GONE);
                getDate(orderNo);
                break;
            case R.id.layout_qishou_phone:
                // Dials the rider phone shown in textQiShouPhone.
                Intent mIntent = new Intent(Intent.ACTION_CALL);
                // Reads the number back from the text view rather than from the model, trimming
                // surrounding spaces.
                mIntent.setData(Uri.parse("tel:" + textQiShouPhone.getText().toString().trim()));
                // ACTION_CALL needs CALL_PHONE; when it is not granted the tap does nothing, and
                // no permission request is made here.
                if (ActivityCompat.checkSelfPermission(WaiMaiOrderOrderDetailActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(mIntent);
                }
                break;
        }
    }

}
