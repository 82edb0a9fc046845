package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.waimai.YouHuiQuanListModel;
import com.torsarex.app.ui.adapter.YouHuiQuanAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 优惠券页面
 */
public class WaiMaiYouHuiActivity extends Activity {
	// 全局变量声明
	private ListView listView;

	private YouHuiQuanAdapter adapter;
	private double allMoney = 0;
	private DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimai_youhui);
		init();
		getData();
	}

	/** 初始化 ; return : void */
	private void init() {
		// The pattern always gives two decimals and at least one integer digit, e.g. 12.5 becomes
		// "12.50" and 0.456 becomes "0.46", with a point in any locale, as Double.valueOf reads it.
		df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
		// Defaults to 0 when the caller passes no allMoney extra.
		allMoney = getIntent().getDoubleExtra("allMoney", 0);
		listView = findViewById(R.id.listview_waimai_youhuiquan);
	}

	/** 从接口获取数据 ; return : void */
	private void getData() {
		UserInfoModel user = CustomPreferences.getUserInfo();
		// Without a logged-in user the login page opens, no request is sent and the list stays
		// empty.
		if (user == null) {
			LoginActivity.actionStart(WaiMaiYouHuiActivity.this);
		} else {
			RequestApi.getYouHuiQuan(Long.valueOf(user.getId()), new RequestApi.ResponseMoldel<YouHuiQuanListModel>() {

				@Override
				public void onTokenFail() {
				}

				@Override
				public void onSuccess(YouHuiQuanListModel data) {
					adapter = new YouHuiQuanAdapter(WaiMaiYouHuiActivity.this, data);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							TextView text_count = view.findViewById(R.id.text_waimai_youhui_count_first);
							TextView text_allcount = view.findViewById(R.id.text_waimai_youhui_meetcount);
							if (allMoney == 0) {
							}
							// The threshold text must parse as a plain number, or Double.valueOf
							// throws. A positive threshold means the coupon needs a minimum order
							// total.
							if (Double.valueOf(text_allcount.getText().toString().trim()) > 0) {
								// A total equal to the threshold qualifies. With threshold 50,
								// total 50 and discount 10, real is 40.00, rounded by df.
								if (Double.valueOf(text_allcount.getText().toString().trim()) <= allMoney) {
									double real = allMoney - Double.valueOf(text_count.getText().toString().trim());
									// The count view's tag must hold a Long, or the cast throws.
									long youhuiId = (Long) text_count.getTag();
									Intent intent = new Intent();
									intent.putExtra("real", Double.valueOf(df.format(real)));
									intent.putExtra("youhuiId", youhuiId);
									// Result code 55 carries the real and youhuiId extras back to
									// the caller.
									setResult(55, intent);
									finish();
								} else {
									Toast.makeText(WaiMaiYouHuiActivity.this, "该订单暂不符合使用条件", Toast.LENGTH_SHORT).show();
									finish();
								}
							}
							// A coupon with no threshold applies to any total. Here real is put as
							// a raw double, not rounded by df.
							if (Double.valueOf(text_allcount.getText().toString().trim()) <= 0) {
								double real = allMoney - Double.valueOf(text_count.getText().toString().trim());
								long youhuiId = (Long) text_count.getTag();
								Intent intent = new Intent();
								intent.putExtra("real", real);
								intent.putExtra("youhuiId", youhuiId);
								setResult(55, intent);
								finish();
							}
						}
					});
				}

				@Override
				public void onFailure(int code, String errorMsg) {
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
