/*
 * Shows a paged list of takeout shops for a category id, location and title passed in the Intent.
 * onCreate calls getStartDate(0) for the first page. Pull-to-refresh and load-more both reach
 * onRefreshOrMore, which calls getStartDate with 2 or 1. getStartDate changes the shared currPage
 * and listSM before calling RequestApi.getWaiMaiShopList, and its callback appends the page, then
 * either creates the adapter or notifies it and ends the list's indicator. Flags 1 and 2 use the
 * adapter made by flag 0, so the first load must succeed with a non-null list before refresh or
 * load-more can update the list. Tapping a row packs its shown values and tags into an Intent for
 * WaiMaiProductActivity.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.waimai.WaiMaiShopListModel;
import com.torsarex.app.model.waimai.WaimaiShopMedl;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.newLoadMore.PushPullListListener;
import com.torsarex.app.ui.adapter.WaiMaiIndexAdapter;

import java.util.ArrayList;

public class WaiMaiShopListActivity extends Activity implements PushPullListListener {

	private Context context;

	// 经纬度
	private double currLat;
	private double currLong;
	// 分类id
	private int fenleiId;
	private String title;

	/**
	 * Appended to by each page that succeeds and cleared in place by a refresh before its request;
	 * the adapter is notified after each change.
	 */
	private ArrayList<WaimaiShopMedl> listSM = new ArrayList<WaimaiShopMedl>();
	private WaiMaiIndexAdapter adapter;
	// 第几页
	private int currPage = 0;
	// 每页填充
	private int currPageCount = 20;

	// loading
	private LinearLayout layoutGet;
	// 列表
	private LinearLayout layoutNormal;
	// 无匹配数据
	private LinearLayout layoutNoDate;
	// listview
	private PushPullList listViewWaimai;

	// 标题
	private TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimai_shop_list);
		context = this;

		init();
		// The first load moves currPage from 0 to 1.
		getStartDate(0);

		listViewWaimai.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ImageView iv = view.findViewById(R.id.image_waimai_index_shop);
				TextView textLength = view.findViewById(R.id.text_waimai_index_shoplength);
				TextView textPeiSong = view.findViewById(R.id.text_waimai_index_peisong);
				TextView textQiSong = view.findViewById(R.id.text_waimai_index_qisong);
				TextView textShopName = view.findViewById(R.id.text_waimai_index_shopname);
				TextView textTime = view.findViewById(R.id.text_waimai_index_time);
				TextView textYouHuiMan = view.findViewById(R.id.text_waimai_index_youhui_man01);
				TextView textYouHuiJian = view.findViewById(R.id.text_waimai_index_youhui_jian01);

				LinearLayout layoutYouHui02 = view.findViewById(R.id.layout_item_list_youhui02);
				TextView textMan01 = view.findViewById(R.id.text_waimai_index_youhui_man02);
				TextView textJian01 = view.findViewById(R.id.text_waimai_index_youhui_jian02);

				// Needs the same view tags from the adapter: a Long id on the image, plus strings
				// on the name, the first reduction, the delivery-fee and the minimum-order views.
				long shopId = (Long) iv.getTag();

				Intent intents = new Intent(context, WaiMaiProductActivity.class);
				intents.putExtra("shopId", shopId);
				intents.putExtra("headUrl", textShopName.getTag().toString());
				intents.putExtra("shopName", textShopName.getText().toString().trim());
				intents.putExtra("qiSongJia", textQiSong.getText().toString().trim());
				intents.putExtra("length", textLength.getText().toString().trim());
				intents.putExtra("time", textTime.getText().toString().trim());
				intents.putExtra("peiSongFei", textPeiSong.getText().toString().trim());
				intents.putExtra("youHuiMan1", textYouHuiMan.getText().toString().trim());
				intents.putExtra("youHuiJian1", textYouHuiJian.getText().toString().trim());

				// When the second discount row is hidden, "0" is sent for both of its values.
				if (layoutYouHui02.getVisibility() == View.VISIBLE) {
					intents.putExtra("youHuiMan2", textMan01.getText().toString().trim());
					intents.putExtra("youHuiJian2", textJian01.getText().toString().trim());
				} else {
					intents.putExtra("youHuiMan2", "0");
					intents.putExtra("youHuiJian2", "0");
				}
				intents.putExtra("closeTime", textYouHuiJian.getTag().toString());
				intents.putExtra("shopAdd", (String) textPeiSong.getTag());
				intents.putExtra("shopPhone", (String) textQiSong.getTag());

				startActivity(intents);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	private void init() {
		Intent intent = getIntent();
		// Each missing extra defaults to 0, and title to null.
		currLat = intent.getDoubleExtra("lat", 0);
		currLong = intent.getDoubleExtra("lng", 0);
		fenleiId = intent.getIntExtra("flagId", 0);
		title = intent.getStringExtra("title");
		textTitle = findViewById(R.id.text_shop_list_title);
		textTitle.setText(title);

		layoutGet = findViewById(R.id.layout_waimai_shop_list_get);
		layoutNoDate = findViewById(R.id.layout_waimai_shop_list_nodate);
		layoutNormal = findViewById(R.id.layout_waimai_shop_list_normal);
		listViewWaimai = findViewById(R.id.listview_waimai_shop_list);

		listViewWaimai.setDoMoreWhenBottom(true);
		// This activity handles both refresh and load-more through onRefreshOrMore.
		listViewWaimai.setOnRefreshListener(this);
		listViewWaimai.setOnMoreListener(this);
		// The loading layout stays up until the first response arrives.
		layoutNormal.setVisibility(View.GONE);
		layoutNoDate.setVisibility(View.GONE);
		layoutGet.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onRefreshOrMore(PushPullList dynamicListView, boolean isRefresh) {

		// A refresh maps to flag 2 and a load-more to flag 1.
		if (isRefresh) {
			getStartDate(2);
		} else {
			getStartDate(1);
		}

		return false;
	}

	private void getStartDate(final int flag) {
		// Flag 0 is the first load, 1 the next page and 2 a refresh. After the first load currPage
		// is 1, two load-mores make it 3, and a refresh sets it back to 1 and empties the list.
		if (flag == 0) {
			currPage = currPage + 1;
		} else if (flag == 1) {
			currPage = currPage + 1;
		} else if (flag == 2) {
			currPage = 0;
			currPage = currPage + 1;

			listSM.clear();
		}

		// Each request asks for currPageCount (20) shops on currPage.
		RequestApi.getWaiMaiShopList(currPage, currPageCount, fenleiId, currLat, currLong, new RequestApi.ResponseMoldel<WaiMaiShopListModel>() {

			@Override
			public void onTokenFail() {

			}

			@Override
			public void onSuccess(WaiMaiShopListModel data) {
				// A null list means no data; a non-null list, even an empty one, shows the list
				// layout.
				if (data.getListShopModel() != null) {
					for (WaimaiShopMedl model : data.getListShopModel()) {
						listSM.add(model);
					}

					if (flag == 0) {
						if (listSM != null) {
							layoutGet.setVisibility(View.GONE);
							layoutNormal.setVisibility(View.VISIBLE);
							layoutNoDate.setVisibility(View.GONE);
							// Only flag 0 creates the adapter; later pages reuse it.
							adapter = new WaiMaiIndexAdapter(context, listSM);
							listViewWaimai.setAdapter(adapter);
						}
					} else if (flag == 1) {

						if (listSM != null) {
							layoutGet.setVisibility(View.GONE);
							layoutNormal.setVisibility(View.VISIBLE);
							layoutNoDate.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
							listViewWaimai.doneMore();
						}
					} else if (flag == 2) {
						if (listSM != null) {
							layoutGet.setVisibility(View.GONE);
							layoutNormal.setVisibility(View.VISIBLE);
							layoutNoDate.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
							listViewWaimai.doneRefresh();
						}
					}
				} else {
					// A load-more or refresh that returns no list still ends its footer or header.
					if (flag == 1) {
						adapter.notifyDataSetChanged();
						listViewWaimai.doneMore();
					} else if (flag == 2) {
						adapter.notifyDataSetChanged();
						listViewWaimai.doneRefresh();
					} else if (flag == 0) {
						layoutGet.setVisibility(View.GONE);
						layoutNoDate.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				// A failed page is asked for again by the next load-more; each indicator ends.
				if (flag == 1) {
					// For example, a failed page 3 sets currPage back to 2, so the next load-more
					// asks for page 3 again.
					currPage = currPage - 1;
					listViewWaimai.doneMore();
				} else if (flag == 2) {
					// The list was already cleared before the request, so a failed refresh leaves
					// it empty with currPage at 1.
					adapter.notifyDataSetChanged();
					listViewWaimai.doneRefresh();
				} else {
					// A failed first load shows the no-data layout in place of the loading one.
					layoutGet.setVisibility(View.GONE);
					layoutNoDate.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
