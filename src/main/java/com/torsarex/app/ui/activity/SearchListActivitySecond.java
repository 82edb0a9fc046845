/*
 * Shows search results for a keyword passed in by the caller, within a city, and lets the user
 * search again from the top bar. Each RequestApi.getSearchProdList response replaces the list
 * adapter, switching from the loading layout to the normal layout. A tap on a row reads its type,
 * id and coordinates from the row's view tags. It then opens either a product detail page or a
 * shop page that carries the user's position and the shop's position.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.SearchListModel;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.newLoadMore.PushPullListListener;
import com.torsarex.app.ui.adapter.SearchSecondAdapter;
import com.torsarex.app.utils.DialogUtil;

public class SearchListActivitySecond extends Activity implements
		PushPullListListener {
	private LinearLayout layoutGet;
	private LinearLayout layoutNormal;
	private PushPullList listView;
	private EditText edText;
	private String text;
	private String cityName;
	/**
	 * The user's longitude and latitude from the launching intent, 0 when absent. They are passed
	 * on as the start point when a shop is opened.
	 */
	private double currLong;
	private double currLat;
	private ImageView ivSearch;
	/**
	 * Incremented on each load. The request itself always asks for page "1".
	 */
	private int currPage = 0;
	private int currPageCount = 10;
	private SearchSecondAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchlist_second);
		// The intent is expected to carry text, cityName, currLong and currLat. The first search
		// uses the text extra before the user has typed anything.
		Intent intent = getIntent();
		text = intent.getStringExtra("text");
		cityName = intent.getStringExtra("cityName");
		currLong = intent.getDoubleExtra("currLong", 0);
		currLat = intent.getDoubleExtra("currLat", 0);
		init();
		loadData(text);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter stores data in view tags. The name view's tag must be an Integer
				// type, the image's tag a Long id, and the price view's tag a "lat,lon" string. A
				// tag of another type fails the cast, and a null tag fails unboxing.
				ImageView iv = view.findViewById(R.id.iv_search_img);
				TextView text = view
						.findViewById(R.id.text_search_text);
				TextView textPrice = view
						.findViewById(R.id.text_search_price);
				String naem = text.getText().toString().trim();
				int typeLi = (int) text.getTag();
				long idLi = (long) iv.getTag();
				// Type 1 opens product details by id, and type 0 opens a shop. Any other type does
				// nothing.
				if (typeLi == 1) {
					ProdDetailsActivity.actionStart(SearchListActivitySecond.this,
							String.valueOf(idLi));
				}
				if (typeLi == 0) {
					String str= (String) textPrice.getTag();
					double lonEnd=0.0;
		  			double latEnd=0.0;
					// Example: the tag "30.5,114.3" gives latEnd 30.5 and lonEnd 114.3. An empty
					// or null tag leaves both at 0.0.
					if (!TextUtils.isEmpty(str)) {
						String[] arr=str.split(",");
						latEnd=Double.valueOf(arr[0]);
						lonEnd=Double.valueOf(arr[1]);
					}
					Intent intentPro=new Intent(SearchListActivitySecond.this,NearShopProductActivity.class);
					intentPro.putExtra("startLat", currLat);
					intentPro.putExtra("startLon",  currLong);
					intentPro.putExtra("shopId",  idLi);
					intentPro.putExtra("endLat",  latEnd);
					intentPro.putExtra("endLon", lonEnd);
					intentPro.putExtra("name", naem);
					startActivity(intentPro);
				}
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading layout stays visible until the response swaps it for the list.
				layoutGet.setVisibility(View.VISIBLE);
				layoutNormal.setVisibility(View.GONE);
				String str = edText.getText().toString().trim();
				loadData(str);
			}
		});
	}

	/**
	 * Sets up the views and attaches this activity as both refresh and load-more listener. The
	 * loading layout is shown first, because onCreate starts a search right away.
	 */
	private void init() {
		layoutGet = findViewById(R.id.layout_search_get);
		layoutNormal = findViewById(R.id.layout_search_normal);
		listView = findViewById(R.id.listview_search_list);
		edText = findViewById(R.id.edit_search_search);
		ivSearch = findViewById(R.id.iv_top_search_search);
		listView.setDoMoreWhenBottom(true);
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
		layoutGet.setVisibility(View.VISIBLE);
		layoutNormal.setVisibility(View.GONE);
	}

	private void loadData(String keyword) {
		currPage = currPage + 1;
		// Every outcome, including token failure, hides the loading layout, so the screen never
		// stays stuck on loading.
		RequestApi.getSearchProdList("1", keyword, cityName,
				new RequestApi.ResponseMoldel<SearchListModel>() {

					@Override
					public void onTokenFail() {
						layoutGet.setVisibility(View.GONE);
						layoutNormal.setVisibility(View.VISIBLE);
						new DialogUtil(SearchListActivitySecond.this).showTokenFailDialog();
					}

					@Override
					public void onSuccess(SearchListModel data) {
						layoutGet.setVisibility(View.GONE);
						layoutNormal.setVisibility(View.VISIBLE);
						// A new adapter is built from each response, so the list shows only the
						// latest results and never appends to earlier ones.
						adapter = new SearchSecondAdapter(
								SearchListActivitySecond.this, data);
						listView.setAdapter(adapter);

					}

					@Override
					public void onFailure(int resultCode, String errorCodeInfo) {
						layoutGet.setVisibility(View.GONE);
						layoutNormal.setVisibility(View.VISIBLE);
						Toast.makeText(SearchListActivitySecond.this, errorCodeInfo, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pull-to-refresh and load-more callbacks return false and start no request.
	 */
	@Override
	public boolean onRefreshOrMore(PushPullList dynamicListView,
			boolean isRefresh) {
		return false;
	}
}
