package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.loadmore.MyAdapter;
import com.torsarex.app.model.NearFragemetModel;
import com.torsarex.app.model.NearShopProduceListModel;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.newLoadMore.PushPullListListener;

import java.util.ArrayList;

/**
 * Shows nearby shops in pages of currPageCount (20) items. Pages start at 1, and refresh or
 * scroll-to-bottom loads more.
 */
public class NearShopActivity extends Activity implements PushPullListListener {
	PushPullList listView;
	private int intOrder;
	private int intCheck;
	/**
	 * Holds the last page requested. It is raised before each request, so the first call asks for
	 * page 1, and put back when that request fails.
	 */
	private int currPage = 0;
	private int currPageCount = 20;
	private ArrayList<NearFragemetModel> listNFM;
	private int distance;
	double lon;
	double lat;
	private long typeId;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_shop);
		listNFM = new ArrayList<NearFragemetModel>();
		listView = findViewById(R.id.listview_near_shop);
		listView.setDoMoreWhenBottom(true);
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		Intent intent = getIntent();
		// Missing extras fall back to lat/lon 0, typeId -1, intOrder 0, intCheck -1 and distance
		// 3000.
		lat = intent.getDoubleExtra("lat", 0l);
		lon = intent.getDoubleExtra("lon", 0l);
		typeId = intent.getLongExtra("typeId", -1);
		intOrder = intent.getIntExtra("intOrder", 0);
		intCheck = intent.getIntExtra("intCheck", -1);
		distance = intent.getIntExtra("distance", 3000);
		getDate();
	}

	private void getDate() {
		currPage++;
		RequestApi.getNearDetail(typeId, intOrder, intCheck, lon, lat,
				distance, currPage, currPageCount,
				new RequestApi.ResponseMoldel<NearShopProduceListModel>() {

					@Override
					public void onTokenFail() {
					}

					@Override
					public void onFailure(int code, String errorMsg) {
						currPage--;
						Toast.makeText(NearShopActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(NearShopProduceListModel data) {
						// Items are appended to listNFM. The adapter is created here on the first
						// load, and refresh and more reuse it (or create it when this load failed).
						for (NearFragemetModel model : data.getList()) {
							listNFM.add(model);
						}

						adapter = new MyAdapter(NearShopActivity.this, listNFM,
								lat, lon);
						listView.setAdapter(adapter);

					}
				});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public boolean onRefreshOrMore(final PushPullList dynamicListView,
			boolean isRefresh) {
		if (isRefresh) {
	          // Resets the counter so the request below asks for page 1 again; the rows are
	          // replaced when the reply arrives. A failed refresh puts the counter back.
	          final int lastPage = currPage;
	          currPage = 0;
			currPage++;
			RequestApi.getNearDetail(typeId, intOrder, intCheck, lon, lat,
					distance, currPage, currPageCount,
					new RequestApi.ResponseMoldel<NearShopProduceListModel>() {

						@Override
						public void onTokenFail() {
						}

						@Override
						public void onFailure(int code, String errorMsg) {
							currPage = lastPage;
							listView.doneRefresh();
							Toast.makeText(NearShopActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(NearShopProduceListModel data) {
							listNFM.clear();
							for (NearFragemetModel model : data.getList()) {
								listNFM.add(model);
							}
							if (adapter == null) {
								adapter = new MyAdapter(NearShopActivity.this, listNFM, lat, lon);
								listView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
							listView.doneRefresh();

						}
					});

		} else {
			// Asks for the page after the last one requested. The counter is raised before the
			// call, and a failure takes it back.
			currPage++;
			RequestApi.getNearDetail(typeId, intOrder, intCheck, lon, lat,
					distance, currPage, currPageCount,
					new RequestApi.ResponseMoldel<NearShopProduceListModel>() {

						@Override
						public void onTokenFail() {
						}

						@Override
						public void onFailure(int code, String errorMsg) {
							currPage--;
							listView.doneMore();
							Toast.makeText(NearShopActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(NearShopProduceListModel data) {
							for (NearFragemetModel model : data.getList()) {
								listNFM.add(model);
							}
							if (adapter == null) {
								adapter = new MyAdapter(NearShopActivity.this, listNFM, lat, lon);
								listView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
							listView.doneMore();

						}
					});
		}
		return false;
	}
}
