/*
 * Lets the user search for takeout shops by name around a location and city passed in the
 * launching Intent, and keeps earlier search terms as tappable tags. A tap on the search button
 * checks the location and the text, adds the term to a semicolon-joined string in
 * SharedPreferences, and starts a thread running GetNearWaiMaiDate. That thread POSTs the city and
 * term and hands the raw response to mHandle. On the main thread the handler parses it with
 * getWaiMaiNearShopListModel into listSM and shows either the result list or the no-data layout.
 * Tapping a result reads the row's shown values and view tags into an Intent for
 * WaiMaiProductActivity, or opens login when no user info is stored.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.waimai.WaimaiShopMedl;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.newLoadMore.PushPullListListener;
import com.torsarex.app.ui.adapter.WaiMaiIndexAdapter;
import com.torsarex.app.ui.widgets.FlowTagGroup;
import com.torsarex.app.ui.widgets.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖搜索
 * 
 */
public class WaiMaiSearchActivity extends Activity implements View.OnClickListener, PushPullListListener {

	/**
	 * Read from the Intent with a default of 0, and a 0 here or in currLat blocks the search in
	 * onClick; together they are the origin for each shop's distance.
	 */
	private double currLong;
	private double currLat;
	/**
	 * Sent as the "cityname" request parameter; null or empty blocks the search.
	 */
	private String cityName;

	private Context context;
	// 图片搜索
	private LinearLayout layoutImgSearch;
	// 输入内容
	private EditText edSearch;
	// 清空缓存
	private LinearLayout layoutDeleLog;
	// 搜索记录
	private FlowTagGroup flowTagGroup;

	// loading
	private LinearLayout layoutGet;
	// 搜索成功
	private LinearLayout layoutNormal;
	// 无匹配数据
	private LinearLayout layoutNoDate;
	// listview
	private PushPullList pushPullList;

	// 第几页
	private int currPage = 0;
	// 每页填充
	private int currPageCount = 20;
	/**
	 * Replaced by a new list before each search, filled by the parser, and set to null when
	 * parsing fails.
	 */
	private ArrayList<WaimaiShopMedl> listSM = new ArrayList<WaimaiShopMedl>();
	private WaiMaiIndexAdapter adapter;

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; what 1
	 * carries the response string in obj, and what 11 means no data.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取搜索数据
			case 1:
				String realStr = (String) msg.obj;
				// Appends parsed shops into the list that onClick replaced just before starting
				// the request thread.
				getWaiMaiNearShopListModel(realStr);
				// listSM is null only after a JSON parse error. Then, as for no match, the no-data
				// layout shows.
				if (listSM == null || listSM.isEmpty()) {
					mHandle.sendEmptyMessage(11);
				} else if (listSM != null) {
					layoutGet.setVisibility(View.GONE);
					layoutNoDate.setVisibility(View.GONE);
					layoutNormal.setVisibility(View.VISIBLE);
					// Each successful search builds a new adapter, so results never mix with an
					// earlier search's rows.
					adapter = new WaiMaiIndexAdapter(context, listSM);
					pushPullList.setAdapter(adapter);
				}
				break;

			case 11:
				layoutNoDate.setVisibility(View.VISIBLE);
				layoutNormal.setVisibility(View.GONE);
				layoutGet.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The "search_log" file keeps every term under the key "new_log", joined with ';'.
	 */
	private static SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_waimai);

		context = this;
		preferences = getSharedPreferences("search_log", Context.MODE_PRIVATE);
		editor = preferences.edit();

		Intent intent = getIntent();
		// A missing extra gives 0, which later shows the location-error toast.
		currLong = intent.getDoubleExtra("currLong", 0);
		currLat = intent.getDoubleExtra("currLat", 0);
		cityName = intent.getStringExtra("cityName");

		init();
		clickListener();
	}

	private void init() {
		edSearch = findViewById(R.id.edit_waimai_seatche_text);
		layoutImgSearch = findViewById(R.id.layout_image_search);
		layoutDeleLog = findViewById(R.id.layout_delete_log_search);
		flowTagGroup = findViewById(R.id.ftg_search_log);
		layoutGet = findViewById(R.id.layout_waimai_index_search_get);
		layoutNormal = findViewById(R.id.layout_waimai_index_search_normal);
		layoutNoDate = findViewById(R.id.layout_search_nodate);
		pushPullList = findViewById(R.id.listview_waimai_index_search);

		// 记录
		String strLog = preferences.getString("new_log", "");
		if (!TextUtils.isEmpty(strLog)) {
			String[] arrLog = strLog.split(";");
			if (arrLog != null && arrLog.length > 0) {
				// One params object, with 10-pixel margins on every side, is shared by all tags.
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = 10;
				lp.rightMargin = 10;
				lp.topMargin = 10;
				lp.bottomMargin = 10;

				for (int i = 0; i < arrLog.length; i++) {
					final MyTextView myTextView = new MyTextView(this);
					myTextView.setText(arrLog[i]);
					myTextView.setTextColor(Color.parseColor("#666666"));
					myTextView.setBackgroundResource(R.drawable.hui_text_bg);
					flowTagGroup.addView(myTextView, lp);

					myTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A tag only fills the search box; the user still has to tap search.
							edSearch.setText(myTextView.getText().toString().trim());
						}
					});
				}
			}
		}
		// Starts on the result layout, which holds an empty list until the first search.
		layoutNormal.setVisibility(View.VISIBLE);
		layoutGet.setVisibility(View.GONE);
		layoutNoDate.setVisibility(View.GONE);
	}

	private void clickListener() {
		layoutImgSearch.setOnClickListener(this);
		layoutDeleLog.setOnClickListener(this);

		pushPullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shop details need a logged-in user; with no stored user info the login screen
				// opens instead.
				UserInfoModel userInfo = CustomPreferences.getUserInfo();
				if (userInfo != null) {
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

					// Relies on the adapter's tags: a Long shop id on the image, the head URL on
					// the name, the close time on the first reduction text, the address on the
					// delivery-fee text and the phone on the minimum-order text.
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

					// The second discount is passed only when its row is visible; otherwise both
					// values are "0".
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
				} else {
					LoginActivity.actionStart(context);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		GetNearWaiMaiDate gnd;
		Thread tgnd;

		switch (v.getId()) {
		// 搜索
		case R.id.layout_image_search:
			String strSear = edSearch.getText().toString().trim();

			// A coordinate of exactly 0 or a null or empty city counts as an unknown location.
			if (currLat == 0 || currLong == 0 || TextUtils.isEmpty(cityName)) {
				Toast.makeText(context, "获取位置信息异常", Toast.LENGTH_SHORT).show();

			} else if (TextUtils.isEmpty(strSear)) {
				Toast.makeText(context, "请添加搜索内容", Toast.LENGTH_SHORT).show();
			} else {

				// The term is written to history before the request is sent, once; commit() writes
				// synchronously.
				String strLog = preferences.getString("new_log", "");
				if (TextUtils.isEmpty(strLog)) {

					strLog = edSearch.getText().toString().trim();
					editor.putString("new_log", strLog);
					editor.commit();

				} else if (!java.util.Arrays.asList(strLog.split(";")).contains(strSear)) {
					String strLogNew = strLog + ";" + edSearch.getText().toString().trim();
					editor.putString("new_log", strLogNew);
					editor.commit();
				}

				// Must come before the thread starts, since the handler's parse appends to
				// whatever list is current.
				listSM = new ArrayList<WaimaiShopMedl>();
				gnd = new GetNearWaiMaiDate(0, edSearch.getText().toString().trim());
				tgnd = new Thread(gnd);
				tgnd.start();
			}
			break;

		// 清空记录
		case R.id.layout_delete_log_search:
			// Empties the stored log and removes the tags now on screen.
			editor.putString("new_log", "");
			editor.commit();
			flowTagGroup.removeAllViews();
			break;

		default:
			break;
		}
	}

	/**
	 * 外卖数据
	 */
	class GetNearWaiMaiDate implements Runnable {

		private int flag;
		private String searchText;

		public GetNearWaiMaiDate(int flag, String searchText) {
			this.flag = flag;
			this.searchText = searchText;
		}

		@Override
		public void run() {
			// Runs on the worker thread started in onClick; the POST blocks this thread and not
			// the UI.
			String url = "https://203.0.113.36/strategy!androidGetStragegyShopByName.action?";

			Map<String, String> params = new HashMap<String, String>();
			params.put("cityname", cityName);
			params.put("name", searchText);

			String result = RequestApi.submitPostData(url, params, "utf-8");
			// A null or empty response is handled like a search with no matches.
			if (TextUtils.isEmpty(result)) {
				Message msg = mHandle.obtainMessage();
				msg.what = 11;
				mHandle.sendMessage(msg);
			} else {
				Message msg = mHandle.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				mHandle.sendMessage(msg);

			}

		}
	}

	/**
	 * 解析数据
	 * 
	 * @param json
	 */
	private void getWaiMaiNearShopListModel(String json) {
		try {

			// Expects {"result":{"productList":[...]}}; any missing key or wrong type throws
			// JSONException, and the whole result is then dropped.
			JSONObject jobRecomm = new JSONObject(json);
			JSONObject jobResult = jobRecomm.getJSONObject("result");
			JSONArray jsArray = jobResult.getJSONArray("productList");
			for (int i = 0; i < jsArray.length(); i++) {
				WaimaiShopMedl typeModel = new WaimaiShopMedl();
				JSONObject job = jsArray.getJSONObject(i);
				typeModel.setShopName(job.getString("name"));
				typeModel.setShopId(job.getLong("id"));
				typeModel.setShopUri(job.getString("detailImg"));
				typeModel.setDetailImage(job.getString("detailImg"));

				typeModel.setShopAdd(job.getString("address"));
				typeModel.setLon(job.getDouble("lng"));
				typeModel.setLat(job.getDouble("lat"));
				typeModel.setShopPhone(job.getString("phone"));

				// Straight-line distance in metres from the current position to the shop.
				LatLng lp02 = new LatLng(job.getDouble("lat"), job.getDouble("lng"));
				LatLng lp01 = new LatLng(currLat, currLong);
				double lent = AMapUtils.calculateLineDistance(lp01, lp02);
				typeModel.setLength(lent);
				JSONObject jsonDet = job.getJSONObject("strategy");
				// A shop with an empty strategy object is left out of the results.
				if (jsonDet.length() > 0) {
					typeModel.setQiSongJia(jsonDet.getDouble("sendAmount"));
					typeModel.setCloseTime(jsonDet.getString("closeTime"));
					typeModel.setOpenTime(jsonDet.getString("openingTime"));
					typeModel.setPeiSongFei(jsonDet.getDouble("dispatchingAmount"));
					typeModel.setMeetCount1(jsonDet.getDouble("meetAmount"));
					typeModel.setJianCount1(jsonDet.getDouble("reduceAmount"));
					typeModel.setMeetCount2(jsonDet.getDouble("meetAmount1"));
					typeModel.setJianCount2(jsonDet.getDouble("reduceAmount1"));

					listSM.add(typeModel);
				}
			}
		} catch (JSONException e) {
			listSM = null;
		}
	}

	@Override
	public boolean onRefreshOrMore(PushPullList dynamicListView, boolean isRefresh) {

		return false;
	}
}
