/*
 * Shows a "find nearby" tab: it locates the device, then loads pages of nearby shops filtered by
 * category, distance, price order and price range. A location fix goes through mHandler, which
 * stores the coordinates and calls loadData(-1). The filters are read back from the header's label
 * text, and the category id from the category label's tag. loadData, onRefresh and onLoadMore
 * share currPage and listDate, and they rebuild or extend both the horizontal shop grid and the
 * list below it. Tapping the grid or the "more" row opens other activities with the current
 * coordinates and filters as extras.
 */
package com.torsarex.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.loadmore.MyAdapter;
import com.torsarex.app.loadmore.PullToRefreshLayout;
import com.torsarex.app.model.ListNearAllTypeModel;
import com.torsarex.app.model.NearFragemetModel;
import com.torsarex.app.model.NearShopProduceListModel;
import com.torsarex.app.ui.BaseLazyFragment;
import com.torsarex.app.ui.activity.NearShopActivity;
import com.torsarex.app.ui.activity.NearShopProductActivity;
import com.torsarex.app.ui.adapter.NearAllTypeAdapter;
import com.torsarex.app.ui.adapter.NearAllTypeSecondAdapter;
import com.torsarex.app.ui.adapter.NearGridViewAdapter;
import com.torsarex.app.ui.widgets.MainTitleView;
import com.torsarex.app.ui.widgets.popupwindow.AddPopupWindow;
import com.torsarex.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tab fragment that serves as its own pull-to-refresh listener, so pulling down calls onRefresh
 * and pulling up calls onLoadMore.
 */
public class MainTabFindFragment extends BaseLazyFragment implements PullToRefreshLayout.OnRefreshListener {

	// 当前经纬度，所关联的业务编码
	private double currLong;
	/**
	 * Set from the first two fields of the location string in mHandler. Both stay 0 until the
	 * first fix, and every request and intent sends them as they are at that moment.
	 */
	private double currLat;
	/**
	 * City name taken from field 3 of the location string and also saved to shared preferences.
	 */
	private String strCityName;
	
	private List<PoiItem> poiItems;// poi数据
	private PoiResult poiResult; // poi返回的结果
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	
	
	private TextView textViewCurLocation;// 当前位置经纬位置点
	private TextView textViewAllType;// 所有分类
	private LinearLayout layoutAllType;
	private ImageView imageAllType;
	private LinearLayout layoutLength;
	private TextView textViewLength;// 距离
	private ImageView iamgeLength;
	private LinearLayout layoutOrder;// 排序布局
	private TextView textViewOrder;//排序
	private ImageView imageOrder;//箭头指示
	private TextView textViewCheck;//查询
	private ImageView iamgeCheck;
	private LinearLayout layoutCheck;
	private GridView gridView;// 网格布局
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private ListView listViewNear;//列表数据
	/**
	 * Rows shared by the grid and the list adapters. It is cleared on a fresh load and appended to
	 * on load-more, so both adapters keep one list instance.
	 */
	private ArrayList<NearFragemetModel> listDate;
	private MyAdapter adapterNearList;
	private NearGridViewAdapter adapterNearGrid;
	private String keyWord="";
	
    private HashMap<String, LatLonPoint> nameHash;
    private LatLonPoint lp;
    /**
     * Last page requested, counted from 1 once a request is made. loadData sets it to 1, onRefresh
     * resets it to 1, and onLoadMore increments it.
     */
    private int currPage=0;
    /**
     * Page size sent with every detail request.
     */
    private int currPageCount=10;
	
	MainTitleView mainTitleView;
	
	public static MainTabFindFragment newInstance() {
		MainTabFindFragment newFragment = new MainTabFindFragment();

		return newFragment;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_tab_find;
	}

	@Override
	protected void initViewsAndEvents() {
		// The order below matters. The inflater must be set before any filter popup opens, and
		// listViewNear must be found before initListView adds its header.
		mainTitleView = $(R.id.mainTitleView);
		mainTitleView.setTitleText(getString(R.string.main_text_tab3));
		listDate=new ArrayList<>();
		// 分类，距离，排序，查询弹出框
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		((PullToRefreshLayout) $(R.id.refresh_view))
		.setOnRefreshListener(this);
		
		listViewNear=$(R.id.content_view);	
		//获取分类
		getAllType();
		initListView();
		// 获取当前位置
		getNearAddress();		
	}
	
	// 获取分类
	private void getAllType(){
		// Requests the category tree with id 0. On success the model feeds the category popup. On
		// failure only a toast is shown and the filter bars get no click handlers.
		RequestApi.getNearAllType(0L, new RequestApi.ResponseMoldel<ListNearAllTypeModel>() {
			
			@Override
			public void onTokenFail() {
				
			}
			
			@Override
			public void onSuccess(ListNearAllTypeModel data) {
				setDate(data);
			}
			
			@Override
			public void onFailure(int code, String errorMsg) {
				mToast.showMessage(errorMsg, 1000);
			}
		});
	}

	private void setDate(ListNearAllTypeModel model) {

		// 单击事件处理函数
		clickListener(model);

	}
	/**
	 * Wires the four filter bars. Each tap inflates a fresh popup layout, anchors an
	 * AddPopupWindow under the tapped bar and fills a ListView. Choosing a row copies its text to
	 * the bar's label, reloads page 1 and dismisses the popup.
	 */
	private void clickListener(final ListNearAllTypeModel model) {
		// 分类事件处理函数
		layoutAllType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View viewAllType = inflater.inflate(
						R.layout.layout_near_alltype, null);
				final AddPopupWindow allTypePopWindow = new AddPopupWindow(
						getActivity(), viewAllType);
				allTypePopWindow.showPopupWindow(layoutAllType);
				ListView listViewAllType = viewAllType
						.findViewById(R.id.listview_new_near_alltype);
						NearAllTypeAdapter adapterAllType = new NearAllTypeAdapter(
						mContext, model);
				listViewAllType.setAdapter(adapterAllType);
				listViewAllType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tvAllType = view
								.findViewById(R.id.textview_near_listview_item_alltype);
						// 获取所点击项的文字显示
						textViewAllType.setText(tvAllType.getText().toString()
								.trim());
						// 获取所点击项绑定的id值
						long typeId = (Long) tvAllType.getTag();
						textViewAllType.setTag(typeId);
						
						// 执行数据加载(调用自定义函数loadData())，参数为当前的业务代码
						loadData(typeId);

						allTypePopWindow.dismiss();
					}
				});
			}
		});
		// 距离事件处理函数
		layoutLength.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View viewLength = inflater.inflate(R.layout.layout_near_length,
						null);
				final AddPopupWindow lengthPopWindow = new AddPopupWindow(
						getActivity(), viewLength);
				lengthPopWindow.showPopupWindow(layoutLength);
				ListView listViewLength = viewLength
						.findViewById(R.id.listview_new_near_length);
				// Every distance option must start with one digit. Later code parses only the
				// first character and multiplies it by 1000, so "3km" becomes 3000 m.
				ArrayList<String> listLengthDate = new ArrayList<>();
				listLengthDate.add("1km");
				listLengthDate.add("2km");
				listLengthDate.add("3km");
				NearAllTypeSecondAdapter adapterLenngth = new NearAllTypeSecondAdapter(
						mContext, listLengthDate);
				listViewLength.setAdapter(adapterLenngth);
				listViewLength
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								TextView tvLength = view
										.findViewById(R.id.textview_near_listview_item_alltype);
								textViewLength.setText(tvLength.getText()
										.toString().trim());

								// The category label still reading the all-categories text means
								// no category was picked, so -1 is sent in place of a tag id.
								if (textViewAllType.getText().toString().trim()
										.equals("全部分类")) {
									loadData(-1);
								} else {
									long typeId = (Long) textViewAllType
											.getTag();
									// 执行数据加载(调用自定义函数loadData())，参数为当前的业务代码
									loadData(typeId);
								}

								lengthPopWindow.dismiss();
							}
						});
			}
		});
		// 排序事件处理函数
		layoutOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View viewOrder = inflater.inflate(R.layout.layout_near_order,
						null);
				final AddPopupWindow orderPopWindow = new AddPopupWindow(
						 getActivity(), viewOrder);
				orderPopWindow.showPopupWindow(layoutOrder);
				ListView listViewOrder = viewOrder
						.findViewById(R.id.listview_new_near_order);
				// The order label text is mapped later by exact match: the ascending text gives 1,
				// and anything else gives 0.
				ArrayList<String> listOrderDate = new ArrayList<>();
				listOrderDate.add("按价格升序");
				listOrderDate.add("按价格降序");
				NearAllTypeSecondAdapter adapterOrder = new NearAllTypeSecondAdapter(
						mContext, listOrderDate);
				listViewOrder.setAdapter(adapterOrder);
				listViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tvOrder = view
								.findViewById(R.id.textview_near_listview_item_alltype);
						// 获取所点击项的文字显示
						textViewOrder.setText(tvOrder.getText().toString()
								.trim());

						if (textViewAllType.getText().toString().trim()
								.equals("全部分类")) {
							loadData(-1);
						} else {
							long typeId = (Long) textViewAllType.getTag();

							// 执行数据加载(调用自定义函数loadData())，参数为当前的业务代码
							loadData(typeId);
						}

						orderPopWindow.dismiss();
					}
				});
			}
		});
		// 查询事件处理函数
		layoutCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View viewCheck = inflater.inflate(R.layout.layout_near_check,
						null);
				final AddPopupWindow checkPopWindow = new AddPopupWindow(
						 getActivity(), viewCheck);
				checkPopWindow.showPopupWindow(layoutCheck);
				ListView listViewCheck = viewCheck
						.findViewById(R.id.listview_new_near_check);
				// These texts are mapped later, in order, to -1, 0, 1, 2 and 3. A label matching
				// none of them gives 0.
				ArrayList<String> listCheckDate = new ArrayList<>();
				listCheckDate.add("全部");
				listCheckDate.add("50以下");
				listCheckDate.add("50--100");
				listCheckDate.add("100--200");
				listCheckDate.add("200以上");
				NearAllTypeSecondAdapter adapterCheck = new NearAllTypeSecondAdapter(
						mContext, listCheckDate);
				listViewCheck.setAdapter(adapterCheck);
				listViewCheck.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tvCheck = view
								.findViewById(R.id.textview_near_listview_item_alltype);
						// 获取所点击项的文字显示
						textViewCheck.setText(tvCheck.getText().toString()
								.trim());

						if (textViewAllType.getText().toString().trim()
								.equals("全部分类")) {
							loadData(-1);
						} else {
							long typeId = (Long) textViewAllType.getTag();

							// 执行数据加载(调用自定义函数loadData())，参数为当前的业务代码
							loadData(typeId);
						}

						checkPopWindow.dismiss();
					}
				});
			}
		});
	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Builds a new location client for this view in low-power mode. It forwards each non-null fix
	 * to mHandler as message 1 and starts positioning, and onDestroyView stops it.
	 */
	private void getNearAddress() {
		// 初始化定位客户端
		locationClient =new AMapLocationClient(mContext.getApplicationContext());
		// 初始化定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为低功耗模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationClient.setLocationListener(new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation != null) {
					// The fix is handed to mHandler so that parsing and view updates happen in its
					// dispatchMessage.
					Message msg = mHandler.obtainMessage();
					msg.obj = aMapLocation;
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		});
		initOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
	private void initOption() {
		// 给定位客户端对象设置定位参数
		locationOption.setNeedAddress(true);
		// Allows cached fixes and asks for the latest fix. Both options are set before
		// setLocationOption applies them.
		locationOption.setLocationCacheEnable(true);
		locationOption.setOnceLocationLatest(true);// 获取当前最新地址，才会及时重新定位并精准地址
	}

	/**
	 * 消息处理的handler
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			AMapLocation loc = null;
			String result = "";
			switch (msg.what) {
			// 定位完成
			case 1:
				loc = (AMapLocation) msg.obj;
				// The result is expected to be ';'-separated. Field 0 is longitude, 1 is latitude,
				// 2 is the tag for the location label, 3 is the city name, and 4 is the text
				// shown. Fewer than five fields throws ArrayIndexOutOfBoundsException, and a
				// non-numeric coordinate throws NumberFormatException.
				result = Utils.getFullLocationStr(loc);
				
				if (!TextUtils.isEmpty(result) && result.contains(";")) {
					String[] cityArr = result.split(";");
					currLong = Double.valueOf(cityArr[0]);
					currLat = Double.valueOf(cityArr[1]);
					
					// 获取当前定位所在城市名
					strCityName = cityArr[3];
					// Saves city and coordinates as strings, with apply() writing asynchronously.
					// Latitude and longitude keep the text from the location string, not the
					// parsed doubles.
					mContext.getSharedPreferences("CITY_AND_CODE", Context.MODE_PRIVATE).edit().putString("city", strCityName)
							.putString("currLat", cityArr[1]).putString("currLong", cityArr[0]).apply();
					
					textViewCurLocation.setText(cityArr[4]);
					textViewCurLocation.setTag(cityArr[2]);
					
					lp = new LatLonPoint(currLat, currLong);
					
					// Each fix reloads page 1 for all categories, whatever category label is
					// shown.
					loadData(-1);
				}
				break;
			// 定位失败
			case 0:
				// Message 0 only changes the label text and loads nothing.
				textViewCurLocation.setText("定位失败，请重新刷新位置");
				break;
			}

		};
	};

	@Override
	protected void onFirstUserVisible() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The client was made with this view (getNearAddress), so it is stopped and let go with it.
		locationClient.stopLocation();
		locationClient.onDestroy();
	}
	
	//初始化list列表头
    private void initListView(){
    	 // Builds the list header that holds the location label, the four filter bars, the "more"
    	 // row and the shop grid. Its views are found in the header, not in the fragment layout.
    	 View viewNearHeader = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_tab_near_header, null);
    	 
    	 textViewCurLocation = $(viewNearHeader,R.id.textview_near_curr_location);			 // 当前位置经纬位置点
    	 textViewCurLocation.setText("women");
    	 layoutAllType = $(viewNearHeader, R.id.layout_near_alltype);
    	 textViewAllType = $(viewNearHeader, R.id.textview_new_near_alltype);// 所有分类
    	 imageAllType = $(viewNearHeader, R.id.image_new_near_alltype);
    	 layoutLength = $(viewNearHeader, R.id.layout_near_length);
    	 textViewLength = $(viewNearHeader, R.id.textview_new_near_lenght);// 距离
    	 iamgeLength = $(viewNearHeader, R.id.image_new_near_length);
    	 layoutOrder = $(viewNearHeader, R.id.layout_near_order);// 排序布局
    	 textViewOrder = $(viewNearHeader, R.id.textview_new_near_order);// 排序
    	 imageOrder = $(viewNearHeader, R.id.image_new_near_order);// 箭头指示
    	 layoutCheck = $(viewNearHeader, R.id.layout_near_check);
    	 textViewCheck = $(viewNearHeader, R.id.textview_new_near_check);// 查询
    	 iamgeCheck = $(viewNearHeader, R.id.image_new_near_check);
    	 LinearLayout layoutGridMore=$(viewNearHeader, R.id.layout_grid_more);
    	    // Computes the same filter values as loadData and opens the shop list activity with
    	    // them and the current coordinates. A distance label of "2km" sends distance 2000.
    	    layoutGridMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int intOrder = 0;//排序：0表示价格降序，1表示价格升序
						String strOrder = textViewOrder.getText().toString().trim();
						if (strOrder.equals("按价格降序")) {
							intOrder = 0;
						}
						if (strOrder.equals("按价格升序")) {
							intOrder = 1;
						}
						
						int intCheck = 0;// 查询：-1表示全部，0表示50以下,1表示50--100,2表示100--200，3表示200以上
						String strCheck = textViewCheck.getText().toString().trim();
						if (strCheck.equals("全部")) {
							intCheck = -1;
						}
						if (strCheck.equals("50以下")) {
							intCheck = 0;
						}
						if (strCheck.equals("50--100")) {
							intCheck = 1;
						}
						if (strCheck.equals("100--200")) {
							intCheck = 2;
						}
						if (strCheck.equals("200以上")) {
							intCheck = 3;
						}
						
						int distance = 0;// 距离(单位为m)

						// Only the first character is parsed. A label that does not start with a
						// digit throws NumberFormatException.
						int strDis = Integer.valueOf(textViewLength.getText().toString().trim().substring(0, 1));
						distance = strDis * 1000;
						
						
						long typeId;
						if (textViewAllType.getText().toString().trim().equals("全部分类")) {
							typeId = -1;
						} else {
							// This cast needs the tag set by a category pick. The all-categories
							// label skips it.
							typeId = (Long) textViewAllType.getTag();
						}
						Intent intentNSA = new Intent(mContext, NearShopActivity.class);
						intentNSA.putExtra("typeId", typeId);
						intentNSA.putExtra("intOrder", intOrder);
						intentNSA.putExtra("intCheck", intCheck);
						intentNSA.putExtra("distance", distance);
						intentNSA.putExtra("lat", currLat);
						intentNSA.putExtra("lon", currLong);
						startActivity(intentNSA);
					}
				});
    	 gridView = $(viewNearHeader, R.id.grid_near_shop);// 网格布局
		// A header that is not selectable, so list positions include one header row ahead of the
		// data rows.
		listViewNear.addHeaderView(viewNearHeader, null, false);
    }

	@Override
	protected void onUserVisible() {

	}

	@Override
	protected void onUserInvisible() {

	}
		


	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout){
		// A refresh starts over. currPage is reset, and it becomes 1 before the request, so the
		// first page requested is 1; the list is emptied when the reply arrives. A failed refresh
		// puts back the page count of the rows still shown.
		final int lastPage = currPage;
		currPage=0;
		int intOrder = 0;// 排序：0表示价格降序，1表示价格升序
		String strOrder = textViewOrder.getText().toString().trim();
		if (strOrder.equals("按价格降序")) {
			intOrder = 0;
		}
		if (strOrder.equals("按价格升序")) {
			intOrder = 1;
		}
		
		int intCheck = 0;// 查询：-1表示全部，0表示50以下,1表示50--100,2表示100--200，3表示200以上
		String strCheck = textViewCheck.getText().toString().trim();
		if (strCheck.equals("全部")) {
			intCheck = -1;
		}
		if (strCheck.equals("50以下")) {
			intCheck = 0;
		}
		if (strCheck.equals("50--100")) {
			intCheck = 1;
		}
		if (strCheck.equals("100--200")) {
			intCheck = 2;
		}
		if (strCheck.equals("200以上")) {
			intCheck = 3;
		}
		
		int distance = 0;// 距离(单位为m)

		int strDis = Integer.valueOf(textViewLength.getText().toString().trim().substring(0, 1));
		distance = strDis * 1000;
		
		
		long typeId;
		String strType = textViewAllType.getText().toString().trim();
		if (strType.equals("全部分类")) {
			typeId = -1;
		} else {
			// Reads the boxed Long that the category popup stored on the label.
			typeId = (Long) textViewAllType.getTag();
		}
		currPage++;
		RequestApi.getNearDetail(typeId, intOrder, intCheck, currLong, currLat, distance, currPage, currPageCount, new RequestApi.ResponseMoldel<NearShopProduceListModel>() {
			
			@Override
			public void onTokenFail() {
				currPage = lastPage;
				// Every outcome reports to the layout with refreshFinish. Without it the pull
				// indicator would not finish.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				mDialog.showTokenFailDialog();
			}
			
			@Override
			public void onSuccess(NearShopProduceListModel data) {
				// The rows are replaced only now, so the list never holds fewer rows than it shows.
				listDate.clear();
				for (NearFragemetModel m : data.getList()) {
					listDate.add(m);
				}
				// The grid is rebuilt from the same list, so it shows the first MAX_COUNT rows of
				// the new data.
				setGridDate(listDate);
				setNearListData(listDate);
				
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
			
			@Override
			public void onFailure(int code, String errorMsg) {
				currPage = lastPage;
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				mToast.showMessage(errorMsg, 1000);
			}
		});
		
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		int intOrder = 0;// 排序：0表示价格降序，1表示价格升序
		String strOrder = textViewOrder.getText().toString().trim();
		if (strOrder.equals("按价格降序")) {
			intOrder = 0;
		}
		if (strOrder.equals("按价格升序")) {
			intOrder = 1;
		}
		
		int intCheck = 0;// 查询：-1表示全部，0表示50以下,1表示50--100,2表示100--200，3表示200以上
		String strCheck = textViewCheck.getText().toString().trim();
		if (strCheck.equals("全部")) {
			intCheck = -1;
		}
		if (strCheck.equals("50以下")) {
			intCheck = 0;
		}
		if (strCheck.equals("50--100")) {
			intCheck = 1;
		}
		if (strCheck.equals("100--200")) {
			intCheck = 2;
		}
		if (strCheck.equals("200以上")) {
			intCheck = 3;
		}
		
		int distance = 0;// 距离(单位为m)

		int strDis = Integer.valueOf(textViewLength.getText().toString().trim().substring(0, 1));
		distance = strDis * 1000;
		
		
		long typeId;
		String strType = textViewAllType.getText().toString().trim();
		if (strType.equals("全部分类")) {
			typeId = -1;
		} else {
			// Same filter read as onRefresh, so a load-more uses whatever labels show now, even if
			// they changed since the first page.
			typeId = (Long) textViewAllType.getTag();
		}
		// Load-more appends the next page and only notifies the list adapter. The grid header
		// keeps the items it was last built with. Before any list was shown (no adapter yet) the
		// page is shown as a first load would. A failed load-more takes the page back.
		currPage++;
		RequestApi.getNearDetail(typeId, intOrder, intCheck, currLong, currLat, distance, currPage, currPageCount, new RequestApi.ResponseMoldel<NearShopProduceListModel>() {
			
			@Override
			public void onTokenFail() {
				// Takes back the increment, so the next load-more asks for the same page again.
				currPage--;
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				mDialog.showTokenFailDialog();
			}
			
			@Override
			public void onSuccess(NearShopProduceListModel data) {
				// Rows are appended to the shared list. With an adapter already built on listDate,
				// notifyDataSetChanged is enough to show them.
				for (NearFragemetModel m : data.getList()) {
					listDate.add(m);
				}
				if (adapterNearList == null) {
					setGridDate(listDate);
					setNearListData(listDate);
				} else {
					adapterNearList.notifyDataSetChanged();
				}
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			
			@Override
			public void onFailure(int code, String errorMsg) {
				currPage--;
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				mToast.showMessage(errorMsg, 1000);
			}
		});
	}
	
	/**
	 * Loads page 1 for the given category id, with order, price range and distance read from the
	 * header labels. On success it replaces listDate and rebuilds the grid and list. It does not
	 * touch the refresh layout, and a token failure is ignored.
	 */
	private void loadData(long typeId){
		int intOrder = 0;// 排序：0表示价格降序，1表示价格升序
		String strOrder = textViewOrder.getText().toString().trim();
		if (strOrder.equals("按价格降序")) {
			intOrder = 0;
		}
		if (strOrder.equals("按价格升序")) {
			intOrder = 1;
		}
		
		int intCheck = 0;// 查询：-1表示全部，0表示50以下,1表示50--100,2表示100--200，3表示200以上
		String strCheck = textViewCheck.getText().toString().trim();
		if (strCheck.equals("全部")) {
			intCheck = -1;
		}
		if (strCheck.equals("50以下")) {
			intCheck = 0;
		}
		if (strCheck.equals("50--100")) {
			intCheck = 1;
		}
		if (strCheck.equals("100--200")) {
			intCheck = 2;
		}
		if (strCheck.equals("200以上")) {
			intCheck = 3;
		}
		
		int distance = 0;// 距离(单位为m)

		int strDis = Integer.valueOf(textViewLength.getText().toString().trim().substring(0, 1));
		distance = strDis * 1000;
		
		// Each call starts the list over at page 1 with the current filters.
		currPage = 1;
		RequestApi.getNearDetail(typeId, intOrder, intCheck, currLong, currLat, distance, currPage, currPageCount, new RequestApi.ResponseMoldel<NearShopProduceListModel>() {
			
			@Override
			public void onTokenFail() {
				
			}
			
			@Override
			public void onSuccess(NearShopProduceListModel data) {
				// The rows are replaced only now, so the list never holds fewer rows than it shows.
				listDate.clear();
				// For example, a reply of 10 rows leaves listDate with exactly those 10, and the
				// next load-more requests page 2.
				for (NearFragemetModel m : data.getList()) {
					listDate.add(m);
				}
				setGridDate(listDate);
				setNearListData(listDate);
			}
			
			@Override
			public void onFailure(int code, String errorMsg) {
				mToast.showMessage(errorMsg, 1000);
			}
		});
	}

	/**
	 * Lays the grid out as one horizontal row whose width is computed from the item count, so the
	 * grid can be wider than the screen. Taps open the product screen for that shop.
	 */
	private void setGridDate(final ArrayList<NearFragemetModel> listMo) {

		int size;
		// The grid header shows at most the first MAX_COUNT loaded items, in a single row of up to MAX_COUNT
		// columns.
		if (listMo.size() > NearGridViewAdapter.MAX_COUNT) {
			size = NearGridViewAdapter.MAX_COUNT;
		} else {
			size = listMo.size();
		}
		// Column width in dp. Each column also reserves 4 dp in the total width for spacing.
		int length = 100;

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wmManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wmManager.getDefaultDisplay().getMetrics(dm);

		float density = dm.density;
		// For example, 3 items at density 2.0 give 3 × 104 × 2 = 624 px for the grid and 100 × 2 =
		// 200 px per column. With 0 items the width and column count are 0.
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params); // 重点
		gridView.setColumnWidth(itemWidth); // 重点
		// The spacing is in pixels, so it does not scale with density, unlike the 4 dp reserved in
		// the width.
		gridView.setHorizontalSpacing(3); // 间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); // 重点
		adapterNearGrid = new NearGridViewAdapter(mContext, listMo);
		gridView.setAdapter(adapterNearGrid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView iv = view
						.findViewById(R.id.image_near_grid_shop);
				// The display name comes from the item image's tag, so the grid adapter must set a
				// tag on that image. The id and coordinates come from listMo at the same position.
				String name = iv.getTag().toString();

				Intent intentPro = new Intent(mContext,
						NearShopProductActivity.class);
				intentPro.putExtra("startLat", currLat);//当前位置经纬度
				intentPro.putExtra("startLon", currLong);
				intentPro.putExtra("shopId", listMo.get(position).getId());
				intentPro.putExtra("endLat", listMo.get(position).getLat());
				intentPro.putExtra("endLon", listMo.get(position).getLon());
				intentPro.putExtra("name", name);
				startActivity(intentPro);
			}
		});
	}

	
	private void setNearListData(final ArrayList<NearFragemetModel> listMo)  {
		
		// A new adapter is built on every load and replaces the previous one. onLoadMore
		// notifies it, or calls this when no earlier load has set it.
		adapterNearList=new MyAdapter(mContext, listMo,currLat,currLong);
		listViewNear.setAdapter(adapterNearList);
		listViewNear.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the plain click toast below does not
				// also fire. parent.getAdapter() is the list's adapter, which includes the header
				// row.
				Toast.makeText(mContext, "LongClick on " + parent.getAdapter().getItemId(position),
						Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		listViewNear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(mContext, " Click on " + parent.getAdapter().getItemId(position),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
