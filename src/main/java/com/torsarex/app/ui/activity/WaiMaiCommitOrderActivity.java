/*
 * Shows a checkout screen for a cart passed in the starting intent and submits it as an order.
 * onCreate reads the shop id, delivery fee, two threshold/discount pairs and the product array
 * from the intent. init then binds the views, fills in the saved address and computes the payable
 * amount. Address and coupon choices come back through onActivityResult (request codes 11 and 22)
 * and update the shown total. commit validates the address, asks for a pay method and hands off to
 * commitOr. commitOr sends the order through RequestApi and, on success, opens
 * WaiMaiOrderPayActivity and closes this screen.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.PropertyModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.waimai.ShopProduct;
import com.torsarex.app.model.waimai.WaiMaiCommitOrderModel;
import com.torsarex.app.model.waimai.WaiMaiCommitOrderProductModel;
import com.torsarex.app.ui.ChoicePayMethodDialog;
import com.torsarex.app.ui.adapter.CarShopListAdapter;
import com.torsarex.app.ui.widgets.CustomToast;
import com.torsarex.app.utils.DialogUtil;
import com.torsarex.app.utils.DoubleUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class WaiMaiCommitOrderActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout layoutZengAdd;
	private LinearLayout layoutAdd;
	private TextView textAdd;
	private TextView textName;
	private TextView textPhone;
	private TextView textYouHuiMan01;
	private TextView textYouHuiJian01;
	private TextView textYouHuiMan02;
	private TextView textYouHuiJian02;
	private RelativeLayout relayoutYouHui;
	private TextView textPeiSongFei;
	private TextView textAllMoney;
	private TextView textRealMoney;
	private TextView textDaiPay;
	private LinearLayout layoutCommit;
	public CustomToast mToast;
	public DialogUtil mDialog;
	/**
	 * Filled once in onCreate from the serializable "productList" extra; the adapter, the total
	 * and the submitted order lines all read this same list.
	 */
	private ArrayList<ShopProduct> productList;
	private ListView listViewForScrollView;
	private CarShopListAdapter adapter;
	private long shopId;
	private double peiSongFei;
	private DecimalFormat df;
	private double allMoney;
	/**
	 * Payable amount after the threshold discount; it is also the amount passed to the coupon
	 * screen and the fallback when a coupon result carries no positive "real" value.
	 */
	private double moneyAfterYouhui;
	/**
	 * -1 means no pay method chosen yet; commitOr refuses to submit while it stays -1.
	 */
	int payment=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimai_commit_order);
		mToast = new CustomToast(this);
		mDialog = new DialogUtil(this);
		productList = new ArrayList<ShopProduct>();
		Intent intentGet = getIntent();
		shopId = intentGet.getLongExtra("shopId", 0);
		peiSongFei = intentGet.getDoubleExtra("peiSongFei", 0);
		youHuiMan01 = intentGet.getDoubleExtra("youHuiMan01", 0);
		youHuiJian01 = intentGet.getDoubleExtra("youHuiJian01", 0);
		youHuiMan02 = intentGet.getDoubleExtra("youHuiMan02", 0);	
		youHuiJian02 = intentGet.getDoubleExtra("youHuiJian02", 0);
		// The extra is read as an Object[] and each element is cast to ShopProduct, so it must
		// hold only ShopProduct instances.
		Object[] cobjs = (Object[]) intentGet.getSerializableExtra("productList");
		for (int i = 0; i < cobjs.length; i++) {
			ShopProduct shopProduct = (ShopProduct) cobjs[i];
			productList.add(shopProduct);
		}
		// Locale.US fixes the decimal separator as a dot and the pattern always gives two
		// decimals, for example 23 becomes "23.00". commitOr later parses the shown text back with
		// Double.valueOf, which needs that dot.
		df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
		init();
		clickListener();
	}

	private double youHuiMan01;
	private double youHuiJian01;
	private double youHuiMan02;
	private double youHuiJian02;
	private LinearLayout layoutYouHuiCommit;
	private EditText edWorld;
	private void init() {
		layoutZengAdd = findViewById(R.id.layout_waimai_commit_order_add_none);
		layoutAdd = findViewById(R.id.layout_waimai_commit_order_add_has);

		textAdd = findViewById(R.id.text_waimai_commit_order_add);
		textName = findViewById(R.id.text_waimai_commit_order_add_name);
		textPhone = findViewById(R.id.text_waimai_commit_order_add_phone);

		textYouHuiMan01 = findViewById(R.id.text_waimai_commit_order_youhui_man01);
		textYouHuiMan01.setText(String.valueOf(youHuiMan01));
		textYouHuiJian01 = findViewById(R.id.text_waimai_commit_order_youhui_jian01);
		textYouHuiJian01.setText(String.valueOf(youHuiJian01));
		layoutYouHuiCommit=findViewById(R.id.layout_youhui_commit_youhui02);
		// The second threshold row is only shown when youHuiMan02 is positive; otherwise its
		// TextViews are never looked up and stay null.
		if(youHuiMan02>0){
		    layoutYouHuiCommit.setVisibility(View.VISIBLE);
			textYouHuiMan02 = findViewById(R.id.text_waimai_commit_order_youhui_man02);
			textYouHuiMan02.setText(String.valueOf(youHuiMan02));
			textYouHuiJian02 = findViewById(R.id.text_waimai_commit_order_youhui_jian02);
			textYouHuiJian02.setText(String.valueOf(youHuiJian02));
		}else{
			layoutYouHuiCommit.setVisibility(View.GONE);
		}

		relayoutYouHui = findViewById(R.id.relayout_car_youhuiquan);

		listViewForScrollView = findViewById(R.id.listview_waimai_commit_order_prolist);

		textPeiSongFei = findViewById(R.id.text_waimai_commit_order_peisongfei);
		
		textPeiSongFei.setText(String.valueOf(peiSongFei));

		textAllMoney = findViewById(R.id.text_waimai_commit_order_all_money);

		textRealMoney = findViewById(R.id.text_waimai_commit_order_real_money);

		textDaiPay = findViewById(R.id.text_wwaimai_commit_order_order_real);

		layoutCommit = findViewById(R.id.layout_waimai_commit_order_commit);
		
		edWorld = findViewById(R.id.edit_commit_order);

		// Stored address format: id|name|phone|address
		String strAdd = CustomPreferences.getStringAddress();
		if (TextUtils.isEmpty(strAdd)) {
			layoutZengAdd.setVisibility(View.VISIBLE);
			layoutAdd.setVisibility(View.GONE);

		} else {
			layoutZengAdd.setVisibility(View.GONE);
			layoutAdd.setVisibility(View.VISIBLE);
			// The split needs exactly four parts, because index 0 becomes the address id that
			// getCommitOrderModel parses as a Long. Any other count shows the "add address" layout
			// instead.
			String[] arr = strAdd.split("\\|");
			if (arr.length == 4) {
				textAdd.setText(arr[3]);
				textAdd.setTag(arr[0]);
				textName.setText(arr[1]);
				textPhone.setText(arr[2]);
			} else {
				layoutZengAdd.setVisibility(View.VISIBLE);
				layoutAdd.setVisibility(View.GONE);
			}

		}

		adapter = new CarShopListAdapter(this, productList);
		listViewForScrollView.setAdapter(adapter);
		// Runs after the adapter is set and after youHuiMan/youHuiJian are read in onCreate, since
		// the discount choice depends on them.
		getAllMoney();

	}

	private void clickListener() {
		layoutAdd.setOnClickListener(this);
		layoutZengAdd.setOnClickListener(this);
		relayoutYouHui.setOnClickListener(this);
		layoutCommit.setOnClickListener(this);
	}

	/**
	 * Sums number times parsed price for every product through DoubleUtil, then adds the delivery
	 * fee. It applies at most one discount: the second pair wins when its threshold is positive
	 * and reached, otherwise the first pair applies if reached. Example: 2 items at "12.50" plus
	 * fee 3 gives 28. With youHuiMan01=20/jian 5 and youHuiMan02=30/jian 10, 30 is above 28 and 20
	 * is not, so 28-5 = 23.00 is shown.
	 */
	private void getAllMoney() {
		double sum = 0;
		for (ShopProduct pro : productList) {
			sum = DoubleUtil.sum(sum,
					DoubleUtil.mul(pro.getNumber(), Double.parseDouble(pro.getPrice())));
		}
		allMoney = peiSongFei + sum;
		textAllMoney.setText(String.valueOf(df.format(allMoney)));
		if (youHuiMan02 > 0) {
			if (youHuiMan02 <= allMoney) {
				moneyAfterYouhui = allMoney - youHuiJian02;
			} else if (youHuiMan01 <= allMoney) {
				moneyAfterYouhui = allMoney - youHuiJian01;
			} else {
				moneyAfterYouhui = allMoney;
			}

		} else {
			// With the default youHuiMan01 of 0 this branch always holds, and subtracting the
			// default youHuiJian01 of 0 leaves the total unchanged.
			if (youHuiMan01 <= allMoney) {
				moneyAfterYouhui = allMoney - youHuiJian01;
			} else {
				moneyAfterYouhui = allMoney;
			}
		}
		textRealMoney.setText(String.valueOf(df.format(moneyAfterYouhui)));
		// textDaiPay is the value commitOr later submits as the payment price, so it must always
		// hold a df-formatted number.
		textDaiPay.setText(String.valueOf(df.format(moneyAfterYouhui)));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		String strAdd = CustomPreferences.getStringAddress();
		if (TextUtils.isEmpty(strAdd)) {
			layoutZengAdd.setVisibility(View.VISIBLE);
			layoutAdd.setVisibility(View.GONE);

		} else {
			layoutZengAdd.setVisibility(View.GONE);
			layoutAdd.setVisibility(View.VISIBLE);
			String[] arr = strAdd.split("\\|");
			if (arr.length == 4) {
				textAdd.setText(arr[3]);
				textAdd.setTag(arr[0]);
				textName.setText(arr[1]);
				textPhone.setText(arr[2]);
			} else {
				layoutZengAdd.setVisibility(View.VISIBLE);
				layoutAdd.setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11/44 is the address picker's reply. Its "add" extra uses the same four-part format as
		// the stored address, and any other part count leaves the current address unchanged.
		if (requestCode == 11 && resultCode == 44) {
			String[] arr = data.getStringExtra("add").split("\\|");
			if (arr.length == 4) {
				textAdd.setText(arr[3]);
				textAdd.setTag(arr[0]);
				textName.setText(arr[1]);
				textPhone.setText(arr[2]);
			}
		}else if(requestCode==22&&resultCode==55){
			relayoutYouHui.setTag("1");
			youhuiId = data.getLongExtra("youhuiId", 0);
			double befMoney=data.getDoubleExtra("real",0);
			if(befMoney>0){
				textRealMoney.setText(String.valueOf(df.format(befMoney)));
				textDaiPay.setText(String.valueOf(df.format(befMoney)));
			}else{
				textRealMoney.setText(String.valueOf(df.format(moneyAfterYouhui)));
				textDaiPay.setText(String.valueOf(df.format(moneyAfterYouhui)));
			}
		}
	}

	/**
	 * Builds the request from the user id in preferences, the chosen coupon, the shop, the pay
	 * method and the shown total. The address id comes from the tag set by the address parsing.
	 * Order lines carry only product id and count, and the price sent is totalPrice.
	 */
	private WaiMaiCommitOrderModel getCommitOrderModel(double totalPrice) {
		WaiMaiCommitOrderModel model = new WaiMaiCommitOrderModel();
		UserInfoModel userInfo = CustomPreferences.getUserInfo();
		model.setUserId(Long.valueOf(userInfo.getId()));
		model.setCouponId(youhuiId);
		model.setShopId(shopId);
		model.setPaymentType(payment);
		model.setPaymentPrice(totalPrice);
		model.setUserAddressId(Long.valueOf(textAdd.getTag().toString()));
		model.setRemark(edWorld.getText().toString().trim());
		ArrayList<WaiMaiCommitOrderProductModel> listProMod = new ArrayList<WaiMaiCommitOrderProductModel>();
		for (ShopProduct pro : productList) {
			WaiMaiCommitOrderProductModel proModel = new WaiMaiCommitOrderProductModel();
			proModel.setProId(pro.getId());
			proModel.setCount(pro.getNumber());
			listProMod.add(proModel);
		}
		model.setOrders(listProMod);
		return model;
	}

	public void commit() {
		// Checks run in order and stop at the first failure, each showing a toast. The address
		// layout check comes first because the text fields may still hold stale values when it is
		// visible.
		if (layoutZengAdd.getVisibility() == View.VISIBLE) {
			mToast.showMessage("请选择地址", 1000);
			
		} else if (TextUtils.isEmpty(textAdd.getText().toString().trim())) {
			mToast.showMessage("请填写收货地址", 1000);
		} else if (TextUtils.isEmpty(textName.getText().toString().trim())) {
			mToast.showMessage("请填写收货人姓名", 1000);
		} else if (TextUtils.isEmpty(textPhone.getText().toString().trim())) {
			mToast.showMessage("请填写收货人电话", 1000);
		} else {
			// The dialog gets the current payment so the earlier choice can be preselected. Only
			// the two known pay types store a choice and submit; any other value submits nothing.
			ChoicePayMethodDialog dialog = new ChoicePayMethodDialog(this,
					payment,
					new ChoicePayMethodDialog.OnMyCusListtener() {
						@Override
						public void ok(int paytype) {
							payment = paytype;
							switch (paytype) {
							case ChoicePayMethodDialog.WEIXINZHIFU:
								//微信
								Toast.makeText(WaiMaiCommitOrderActivity.this, "微信支付", Toast.LENGTH_SHORT).show();
								commitOr(ChoicePayMethodDialog.WEIXINZHIFU);
								break;
							case ChoicePayMethodDialog.ZHIFUBAO:
								//支付宝
								Toast.makeText(WaiMaiCommitOrderActivity.this, "支付宝", Toast.LENGTH_SHORT).show();
								commitOr(ChoicePayMethodDialog.ZHIFUBAO);
								break;

							default:
								break;
							}
						}
					});
			dialog.show();
		}
	}

	private long youhuiId = 0;

	/**
	 * flag repeats the pay type that ok() stored in payment. onSuccess uses it to choose which
	 * PAYMENT_ constant is forwarded to the pay screen.
	 */
	private void commitOr(final int flag) {
		if (payment == -1) {
			mToast.showMessage("请选择支付方式", 1000);
			
		} else {
			// The amount comes from the displayed text rather than moneyAfterYouhui, so a
			// coupon-adjusted total from onActivityResult is what gets charged.
			final double totalPrice = Double.valueOf(textDaiPay.getText()
					.toString().trim());
			mDialog.showLoadingDialog();
			final WaiMaiCommitOrderModel realModel = getCommitOrderModel(totalPrice);
		
			RequestApi.waiMaiOrderCommit(realModel,
					new RequestApi.ResponseMoldel<PropertyModel>() {

						@Override
						public void onTokenFail() {
							mDialog.showTokenFailDialog();
						}

						@Override
						public void onFailure(int code, String errorMsg) {
							mDialog.closeDialog();
							mToast.showMessage(errorMsg,
									1000);
						}

						@Override
						public void onSuccess(PropertyModel data) {
							mDialog.closeDialog();
							String shopName="";
							// Product names are joined with no separator to form the "orderdetail"
							// text.
							for (int i = 0; i < productList.size(); i++) {
								shopName+=productList.get(i).getName();
							}
							Intent intent = new Intent(
									WaiMaiCommitOrderActivity.this,
									WaiMaiOrderPayActivity.class);
							intent.putExtra("shopName",
									"玖客商品订单");
							intent.putExtra("orderdetail",shopName);
							intent.putExtra("orderNo", data.getOrderNo());
							intent.putExtra("paymentPrice", data.getPaymentPrice());
							// Only the two known pay types start the pay screen and finish this
							// activity, so the user cannot return to resubmit the same cart.
							if(flag==ChoicePayMethodDialog.WEIXINZHIFU){
								//微信
								intent.putExtra("payMent", WaiMaiOrderPayActivity.PAYMENT_WEIXIN);
								startActivity(intent);
								finish();
							}
							if(flag==ChoicePayMethodDialog.ZHIFUBAO)
							{
								//支付宝
								intent.putExtra("payMent", WaiMaiOrderPayActivity.PAYMENT_ZHIFUBAO);
								startActivity(intent);
								finish();
							}
							

						}
					});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both address layouts open the same picker under request code 11, whether an address
		// exists or not.
		case R.id.layout_waimai_commit_order_add_has:
			Intent intentHas = new Intent(this, AddrManagerActivity.class);
			startActivityForResult(intentHas, 11);
			break;
		case R.id.layout_waimai_commit_order_add_none:
			Intent intentNone = new Intent(this, AddrManagerActivity.class);
			startActivityForResult(intentNone, 11);
			break;
		case R.id.relayout_car_youhuiquan:
			// The coupon screen receives the threshold-discounted amount, not the raw total, under
			// the key "allMoney".
			Intent intentYouHui = new Intent(this, WaiMaiYouHuiActivity.class);
			intentYouHui.putExtra("allMoney", moneyAfterYouhui);
			startActivityForResult(intentYouHui, 22);
			break;
		case R.id.layout_waimai_commit_order_commit:
			commit();
			break;
		default:
			break;
		}

	}
}
