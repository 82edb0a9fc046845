/*
 * Lists the products of one shop. The shop's id and name and both ends of a route arrive on the
 * starting intent. onCreate reads a city name from shared preferences, shows a loading layout and
 * requests the shop's products; the reply builds the list adapter and reveals the normal layout.
 * Tapping a row opens the product detail screen with an id taken from the row image's tag, and the
 * navigation layout passes the four coordinates on to the navigation activity.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.NearProListByNameModel;
import com.torsarex.app.ui.adapter.ShowProductActivityAdapter;

public class NearShopProductActivity extends Activity implements
		View.OnClickListener {
	ListView listView;
	private TextView textShopName;
	ShowProductActivityAdapter adapter;
	String name;
	Long shopId;
	private double startLat;
	private double startLon;
	private double endLat;
	private double endLon;
	private LinearLayout layoutGet;
	private LinearLayout layoutNormal;
	private LinearLayout layoutDaohang;
	private SharedPreferences mSharedPreferences;
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_shop_product);
		mSharedPreferences = getSharedPreferences("CITY_AND_CODE", MODE_PRIVATE);
		// An empty or absent value leaves cityName null. A value containing ';' keeps only its
		// first part, so "A;B" gives "A".
		String strCityName = mSharedPreferences.getString("city", "");
		if (!TextUtils.isEmpty(strCityName)) {
			if (strCityName.contains(";")) {
				String[] arrCityName = strCityName.split(";");
				cityName = arrCityName[0];
			} else {
				cityName = strCityName;
			}
		}
		listView = findViewById(R.id.listview_near_shop_product);
		textShopName = findViewById(R.id.text_grid_item_shop_name);
		layoutGet = findViewById(R.id.layout_near_pro_get);
		layoutNormal = findViewById(R.id.layout_near_pro_normal);
		// The loading layout stays visible until onSuccess swaps it for the normal layout. On
		// failure it goes and the error is shown.
		layoutNormal.setVisibility(View.GONE);
		layoutGet.setVisibility(View.VISIBLE);
		layoutDaohang = findViewById(R.id.layout_shop_detail_daohang);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		// Missing coordinate extras default to 0, and a missing shopId defaults to 0, which is
		// still sent to loadDate.
		startLat = intent.getDoubleExtra("startLat", 0);
		startLon = intent.getDoubleExtra("startLon", 0);
		endLat = intent.getDoubleExtra("endLat", 0);
		endLon = intent.getDoubleExtra("endLon", 0);
		shopId = intent.getLongExtra("shopId", 0);
		textShopName.setText(name);
		loadDate(shopId);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView iv = view
						.findViewById(R.id.iv_item_show_product_image);
				// The product id is carried as the tag on the row's image view, so every row the
				// adapter builds must set that tag for this lookup to work.
				String proId = iv.getTag().toString();
				ProdDetailsActivity.actionStart(
						NearShopProductActivity.this, proId);
			}
		});
		clickListener();
	}

	private void loadDate(long shid) {
		RequestApi.getProductListByName(shid,
				new RequestApi.ResponseMoldel<NearProListByNameModel>() {

					@Override
					public void onTokenFail() {

					}

					@Override
					public void onSuccess(NearProListByNameModel data) {
						layoutGet.setVisibility(View.GONE);
						layoutNormal.setVisibility(View.VISIBLE);
						// A fresh adapter is built from each successful reply, replacing any
						// earlier list contents.
						adapter = new ShowProductActivityAdapter(
								NearShopProductActivity.this,
								data.getListPro());
						listView.setAdapter(adapter);
					}

					@Override
					public void onFailure(int code, String errorMsg) {
						layoutGet.setVisibility(View.GONE);
						Toast.makeText(NearShopProductActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void clickListener() {
		layoutDaohang.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_shop_detail_daohang:
			// The four coordinates go on unchanged, under the same extra keys this activity
			// received them with.
			Intent intent = new Intent(this, MJGPSNaviActivity.class);
			intent.putExtra("startLat", startLat);
			intent.putExtra("startLon", startLon);
			intent.putExtra("endLat", endLat);
			intent.putExtra("endLon", endLon);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
