/*
 * Shows the takeaway home list: it starts a battery-saving location fix, and the listener forwards
 * the fix to mHandler, which runs on the main thread. The handler parses longitude, latitude and
 * city from the fix, starts a background thread that fetches shops for that city, and calls
 * getHomeDate to fill the promotion header. Each background Runnable posts the raw JSON reply back
 * with a code (111 first load, 222 more, 333 refresh). The handler parses it into the shared
 * listSM and either attaches a new adapter or notifies the existing one. Row and header taps open
 * product or category activities, carrying the shop's values as intent extras.
 */
package com.torsarex.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.waimai.WaiMaiShopListModel;
import com.torsarex.app.model.waimai.WaimaiShopMedl;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.newLoadMore.PushPullListListener;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.WaiMaiProductActivity;
import com.torsarex.app.ui.activity.WaiMaiSearchActivity;
import com.torsarex.app.ui.activity.WaiMaiShopListActivity;
import com.torsarex.app.ui.adapter.WaiMaiIndexAdapter;
import com.torsarex.app.utils.ImageLoaderHelper;
import com.torsarex.app.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该fragment是外卖首页中用来显示外卖列表的界面
 */
public class WaiMaiIndexFragment extends Fragment implements PushPullListListener, View.OnClickListener {
    /**
     * Set from getActivity() in onCreateView; init, the image loader and the promotion clicks all
     * use it, so it must be assigned before init runs.
     */
    private Context context;    //上下文对象
    /**
     * Written only by handler case 1; until the first fix it stays 0.0, and the search and
     * category intents would carry 0.0.
     */
    private double currLong;   //当前经度
    private double currLat;    //当前纬度

    /**
     * Inflated in init without a parent and added as the list header; getHomeDate later finds the
     * promotion tiles inside it.
     */
    private View viewHeader;// listview的头部view
    private PushPullList listViewWaimai;    //listview外卖列表
    private LinearLayout layoutHeader01;//特惠推荐模块- 美味正餐
    private LinearLayout layoutHeader02;//特惠推荐模块 - 早餐小吃
    private LinearLayout layoutHeader03;//特惠推荐模块 - 面粥麻辣
    private LinearLayout layoutHeader04;//特惠推荐模块 - 生鲜甜点
    private LinearLayout layoutHeader05;//特惠推荐模块 - 宵夜优选
    private LinearLayout layoutHeader06;//特惠推荐模块 - 辣味十足
    private LinearLayout layoutHeader07;//特惠推荐模块 - 商超
    private LinearLayout layoutHeader08;//特惠推荐模块 - 其他
    private LinearLayout layoutHeader09;//特惠推荐模块 - 其他
    /**
     * Promotion block, hidden at the start of getHomeDate and shown only when at least six
     * promoted shops arrive.
     */
    private LinearLayout layoutModel;

    /**
     * Exactly one of layoutGet and layoutNormal is visible: layoutGet from init until the first
     * shop list arrives, then layoutNormal.
     */
    private LinearLayout layoutGet;//正在获取地址
    private LinearLayout layoutNormal;//获取地址成功,正常显示
    private LinearLayout layoutSecar;//搜索功能
    private LinearLayout layoutNoDate;//没有数据

    /**
     * Created in handler case 111 over listSM itself, so the 222 and 333 cases only need
     * notifyDataSetChanged after appending to the same list.
     */
    private WaiMaiIndexAdapter adapter; // 外卖首页listview适配器

    /**
     * Created in getNearAddress on every onCreateView and stopped and destroyed in onDestroyView,
     * so each view has its own client.
     */
    private AMapLocationClient locationClient = null;   //定位客户端
    private AMapLocationClientOption locationOption = null; //定位参数设置类

    /**
     * Field index 3 of the location string split on ';'; sent as the city for the shop request,
     * the promotion request and the search screen.
     */
    private String cityName;//当前城市的名称
    private PoiResult poiResult; // Poi查询结果
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;//关键字搜索
    private String keyWord = "美食";//搜索的关键字
    private List<PoiItem> poiItems; // poi数据
    private HashMap<String, LatLonPoint> nameHash;//存储商家的经纬度,key表里商家名称,
    /**
     * Backs the adapter; cleared by case 111 and by a refresh, appended to by parsing, and it
     * outlives view recreation because it belongs to the fragment instance.
     */
    private ArrayList<WaimaiShopMedl> listSM;//外卖商家的bean列表
    private LatLonPoint lp;// 兴趣点对象(通过经纬度构造)
    /**
     * 1-based page sent to the server: 0 before any fetch, 1 after the first fix or a refresh,
     * plus 1 for each load-more, minus 1 when a reply fails to parse.
     */
    private int currPage = 0;//定义的页码
    /**
     * Page size for the paged requests; also used as the page size for the single category 9
     * request in getHomeDate.
     */
    private int currPageCount = 20;//每一页显示的数量
    /**
     * Formats kilometres with two decimals, e.g. 2500 m / 1000.0 = 2.5 gives "2.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");//保留两位小数

    private String strShopName;// 商家的名称


    /**
     * The list is created here rather than in onCreateView so handler cases can append to it
     * whenever the view is rebuilt.
     */
    public WaiMaiIndexFragment() {
        //设置默认构造函数
        listSM = new ArrayList<WaimaiShopMedl>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewIndex = inflater.inflate(R.layout.fragment_waimai_index, container, false);
        // Order matters: init inflates the header with LayoutInflater.from(context), and
        // getNearAddress must start only after init has found the views the handler writes to.
        context = getActivity();
        init(viewIndex);
        getNearAddress();//获取当前地址

        //点击某个item转到下一级的商品列表界面
        listViewWaimai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The tapped row's own views are read back, so the extras match exactly what the
            // adapter displayed for that shop.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //先判断是否登录，未登录跳到登录界面
                UserInfoModel userInfo = CustomPreferences.getUserInfo();
                // With no saved user the tap opens the login screen and nothing else happens.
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


                    // The adapter stores the shop id as a Long tag on the image; the cast unboxes
                    // it into the long extra WaiMaiProductActivity receives.
                    long shopId = (Long) iv.getTag();
                    Intent intents = new Intent(getActivity(), WaiMaiProductActivity.class);
                    intents.putExtra("shopId", shopId);
                    // Several tags carry values that are not shown on screen: the name's tag holds
                    // the head image URL, and the later tags hold close time, address and phone.
                    intents.putExtra("headUrl", textShopName.getTag().toString());
                    intents.putExtra("shopName", textShopName.getText().toString().trim());

                    intents.putExtra("qiSongJia", textQiSong.getText().toString().trim());
                    intents.putExtra("length", textLength.getText().toString().trim());
                    intents.putExtra("time", textTime.getText().toString().trim());
                    intents.putExtra("peiSongFei", textPeiSong.getText().toString().trim());
                    intents.putExtra("youHuiMan1", textYouHuiMan.getText().toString().trim());
                    intents.putExtra("youHuiJian1", textYouHuiJian.getText().toString().trim());
                    // The second discount row is shown only for shops that have one; otherwise "0"
                    // is sent, so the product screen always gets both keys.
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
                    LoginActivity.actionStart(getActivity());
                }
            }
        });

        //搜索功能
        layoutSecar.setOnClickListener(new View.OnClickListener() {
            // Sends the latest coordinates and city; before the first fix these are 0.0 and null.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WaiMaiSearchActivity.class);
                intent.putExtra("currLong", currLong);
                intent.putExtra("currLat", currLat);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
            }
        });

        // Must run after init, which assigns the nine header layouts it registers.
        clickListener();//设置特惠模块的点击监听

        return viewIndex;
    }

    /**
     * 初始化fragment中的数据
     *
     * @param view view对象
     */
    private void init(View view) {
        // A null parent is used because the list adds the header itself; layout parameters come
        // from the list, not the XML root.
        viewHeader = LayoutInflater.from(context).inflate(R.layout.item_index_listview_header, null);
        layoutHeader01 = viewHeader.findViewById(R.id.layout_header01);
        layoutHeader02 = viewHeader.findViewById(R.id.layout_header02);
        layoutHeader03 = viewHeader.findViewById(R.id.layout_header03);
        layoutHeader04 = viewHeader.findViewById(R.id.layout_header04);
        layoutHeader05 = viewHeader.findViewById(R.id.layout_header05);
        layoutHeader06 = viewHeader.findViewById(R.id.layout_header06);
        layoutHeader07 = viewHeader.findViewById(R.id.layout_header07);
        layoutHeader08 = viewHeader.findViewById(R.id.layout_header08);
        layoutHeader09 = viewHeader.findViewById(R.id.layout_header09);
        layoutModel = viewHeader.findViewById(R.id.layout_waimai_index_model);


        listViewWaimai = view.findViewById(R.id.listview_waimai_index);
        // Header registration comes before any setAdapter call, which only happens later in
        // handler case 111.
        if (viewHeader != null) {
            listViewWaimai.addHeaderView(viewHeader, null, false);  //addHeaderView方法必须在setAdapter方法前，否则报错
        }
        // With this on, the list calls the more listener when scrolled to the bottom, which leads
        // into onRefreshOrMore with isRefresh false.
        listViewWaimai.setDoMoreWhenBottom(true);
        // The same callback serves pull-to-refresh and load-more; onRefreshOrMore tells them apart
        // by its flag.
        listViewWaimai.setOnRefreshListener(this);
        listViewWaimai.setOnMoreListener(this);
        layoutGet = view.findViewById(R.id.layout_waimai_idex_get);
        layoutNormal = view.findViewById(R.id.layout_waimai_index_normal);
        // Loading state until the first shop list is parsed; handler cases 111, 222 and 333 swap
        // to the normal layout.
        layoutGet.setVisibility(View.VISIBLE);//一开始显示正在获取经纬度
        layoutNormal.setVisibility(View.GONE);

        layoutSecar = view.findViewById(R.id.relayout_search_waimai);
        // Hidden at start, and every handler case hides it again.
        layoutNoDate = view.findViewById(R.id.layout_waimai_idex_nodate);
        layoutNoDate.setVisibility(View.GONE);

    }


    /**
     * 获取特惠推荐模块的数据
     */
    private void getHomeDate(String cityNameNow) {
        // Hidden first so an earlier response cannot stay on screen if this one has fewer than six
        // shops or fails.
        layoutModel.setVisibility(View.GONE);//特惠模块隐藏

        // Runs in parallel with the city shop thread started just before; the two responses can
        // arrive in any order.
        RequestApi.getHomeFood(currLat, currLong, cityNameNow, 29L, new RequestApi.ResponseMoldel<WaiMaiShopListModel>() {
            @Override
            public void onSuccess(final WaiMaiShopListModel data) {

                // Only the first six shops are used and any extras are ignored; with fewer than
                // six the block stays hidden while the ninth tile below is still requested.
                if (data.getListShopModel() != null && data.getListShopModel().size() >= 6) {
                    ImageView imgTeiHui01 = viewHeader.findViewById(R.id.img_waimai_tehui01);
                    TextView nameTeiHui01 = viewHeader.findViewById(R.id.text_shop_name01);

                    ImageView imgTeiHui02 = viewHeader.findViewById(R.id.img_waimai_tehui02);
                    TextView nameTeiHui02 = viewHeader.findViewById(R.id.text_shop_name02);

                    ImageView imgTeiHui03 = viewHeader.findViewById(R.id.img_waimai_tehui03);
                    TextView nameTeiHui03 = viewHeader.findViewById(R.id.text_shop_name03);

                    ImageView imgTeiHui04 = viewHeader.findViewById(R.id.img_waimai_tehui04);
                    TextView nameTeiHui04 = viewHeader.findViewById(R.id.text_shop_name04);

                    ImageView imgTeiHui05 = viewHeader.findViewById(R.id.img_waimai_tehui05);
                    TextView nameTeiHui05 = viewHeader.findViewById(R.id.text_shop_name05);

                    ImageView imgTeiHui06 = viewHeader.findViewById(R.id.img_waimai_tehui06);
                    TextView nameTeiHui06 = viewHeader.findViewById(R.id.text_shop_name06);

                    // Each tile gets the shop image, name and a click that passes the same model
                    // to tehuiClick; data is final so the listeners can capture it.
                    ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, data.getListShopModel().get(0).getShopUri(), imgTeiHui01);
                    nameTeiHui01.setText(data.getListShopModel().get(0).getShopName());
                    imgTeiHui01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tehuiClick(data.getListShopModel().get(0));
                        }
                    });
                    ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, data.getListShopModel().get(1).getShopUri(), imgTeiHui02);
                    nameTeiHui02.setText(data.getListShopModel().get(1).getShopName());
                    imgTeiHui02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tehuiClick(data.getListShopModel().get(1));
                        }
                    });
                    ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, data.getListShopModel().get(2).getShopUri(), imgTeiHui03);
                    nameTeiHui03.setText(data.getListShopModel().get(2).getShopName());
                    imgTeiHui03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tehuiClick(data.getListShopModel().get(2));
                        }
                    });
                    ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, data.getListShopModel().get(3).getShopUri(), imgTeiHui04);
                    nameTeiHui04.setText(data.getListShopModel().get(3).getShopName());
                    imgTeiHui04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tehuiClick(data.getListShopModel().get(3));
                        }
                    });
                    ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, data.getListShopModel().get(4).getShopUri(), imgTeiHui05);
                    nameTeiHui05.setText(data.getListShopModel().get(4).getShopName());
                    imgTeiHui05.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tehuiClick(data.getListShopModel().get(4));
                        }
                    });
                    ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, data.getListShopModel().get(5).getShopUri(), imgTeiHui06);
                    nameTeiHui06.setText(data.getListShopModel().get(5).getShopName());
                    imgTeiHui06.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tehuiClick(data.getListShopModel().get(5));
                        }
                    });

                    // Shown only after all six tiles are filled, so a partly filled block never
                    // appears.
                    layoutModel.setVisibility(View.VISIBLE);//显示首页特惠模块
                }

                // The ninth tile is filled by its own request whether or not the six-tile branch
                // ran; it is looked up now so the inner callback can capture it.
                final ImageView imageViewTeHui09 = viewHeader.findViewById(R.id.img_waimai_tehui09);
                // Page 1, page size currPageCount, category 9 at the current position; only the
                // first shop's image is used, and tapping the tile opens the full category 9 list.
                RequestApi.getWaiMaiShopList(1, currPageCount, 9, currLat, currLong, new RequestApi.ResponseMoldel<WaiMaiShopListModel>() {
                    @Override
                    public void onSuccess(WaiMaiShopListModel data) {
                        if (data.getListShopModel() != null) {
                            ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, data.getListShopModel().get(0).getShopUri(), imageViewTeHui09);
                            imageViewTeHui09.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickDate(9, "其他");
                                }
                            });
                        }
                    }

                    // Failures are ignored, so the tile keeps whatever it showed before.
                    @Override
                    public void onFailure(int code, String errorMsg) {

                    }

                    @Override
                    public void onTokenFail() {

                    }

                });
            }

            // A failed promotion request leaves the block hidden, since it was hidden at the start
            // of this method.
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onTokenFail() {

            }

        });
    }

    /**
     * 特惠模块的点击响应事件
     *
     * @param model 商品的数据
     */
    private void tehuiClick(WaimaiShopMedl model) {
        // Builds the same extras as a list row tap, but computes them from the model because there
        // is no row view to read.
        Intent intents = new Intent(context, WaiMaiProductActivity.class);
        intents.putExtra("shopId", model.getShopId());
        intents.putExtra("headUrl", model.getShopUri());
        intents.putExtra("shopName", model.getShopName());
        // String.valueOf on a double keeps the decimal part, e.g. 15.0 becomes "15.0", unlike the
        // row text.
        intents.putExtra("qiSongJia", String.valueOf(model.getQiSongJia()));
        intents.putExtra("length", df.format(model.getLength() / 1000.0));//公里，同列表行
        // Estimated minutes are 20 plus one per 500 m, truncated: 2500 m gives 25 and 2300 m gives
        // 24.6, shown as 24.
        intents.putExtra("time", String.valueOf((int) (20 + model.getLength() / 500.0)));//分钟，同列表行的算法
        intents.putExtra("peiSongFei", String.valueOf(model.getPeiSongFei()));
        intents.putExtra("youHuiMan1", String.valueOf(model.getMeetCount1()));
        intents.putExtra("youHuiJian1", String.valueOf(model.getJianCount1()));
        intents.putExtra("youHuiMan2", String.valueOf(model.getMeetCount2()));
        intents.putExtra("youHuiJian2", String.valueOf(model.getJianCount2()));

        intents.putExtra("shopAdd", model.getShopAdd());
        intents.putExtra("shopPhone", model.getShopPhone());
        intents.putExtra("closeTime", model.getCloseTime());
        // The context is the host activity, so a normal activity start is used.
        context.startActivity(intents);
    }

    /**
     * 获取当前地址的经度纬度
     */
    private void getNearAddress() {
        // The application context keeps the client from holding the activity, since the client
        // lives until onDestroyView.
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        // Only non-null fixes are forwarded, with code 1, so parsing and the network start happen
        // on the handler's main thread.
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = aMapLocation;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }
        });

        // The options must be complete before setLocationOption passes them to the client below.
        initOption();

        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //视图销毁时停止并释放本视图的定位客户端
        locationClient.stopLocation();
        // The client is released with the view; the next onCreateView calls getNearAddress again
        // and builds a new one.
        locationClient.onDestroy();
    }

    private void initOption() {
        // Address data is needed because the handler reads the city from field 3 of the formatted
        // location string.
        locationOption.setNeedAddress(true);
        locationOption.setLocationCacheEnable(true);
        locationOption.setOnceLocationLatest(true);
    }

    /**
     * 定位获取经纬度的异步处理类
     */
    Handler mHandler = new Handler() {
        // Built on the thread that creates the fragment, so every case runs on the main thread and
        // can touch views and listSM.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A location string with lng at index 0, lat at 1 and city at 3 is required;
                    // index 2 is not read.
                    AMapLocation loc = (AMapLocation) msg.obj;
                    String result = Utils.getFullLocationStr(loc);//将定位到的具体地址以;隔开
                    // An empty string, or one with no ';', is ignored: no fetch starts and the
                    // loading layout stays.
                    if (!TextUtils.isEmpty(result) && result.contains(";")) {
                        String[] cityArr = result.split(";");
                        currLong = Double.valueOf(cityArr[0]);//当前经度
                        currLat = Double.valueOf(cityArr[1]);//当前纬度
                        cityName = cityArr[3];//当前城市
                        // The city shop request counts as page 1, so the first load-more asks for
                        // page 2.
                        lp = new LatLonPoint(currLat, currLong);

                        //城市列表算作第一页，页码只在主线程改动
                        currPage = currPage + 1;
                        //申请获取数据的线程
                        GetNearWaiMaiDate gnwm = new GetNearWaiMaiDate();
                        // The network call runs off the main thread and its reply comes back as
                        // code 111.
                        Thread td = new Thread(gnwm);
                        td.start();

                        // The promotion header is loaded only once a city is known, because its
                        // request needs the city name.
                        getHomeDate(cityName);
                    }

                    break;


                // 异步加载每一页的数据
                case 111:
                    // A first load or a new fix replaces the list entirely, so a rebuilt view or a
                    // repeated fix does not show shops twice.
                    String realStr = (String) msg.obj;
                    listSM.clear();//城市列表整体替换，重建视图后不重复
                    getWaiMaiNearShopListModel(realStr);

                    if (listSM != null) {
                        layoutGet.setVisibility(View.GONE);//隐藏正在获取地址的框框
                        layoutNormal.setVisibility(View.VISIBLE);//显示正常的框框
                        layoutNoDate.setVisibility(View.GONE);
                        // A new adapter is attached each time because the view may have been
                        // recreated since the last one.
                        adapter = new WaiMaiIndexAdapter(getActivity(), listSM);
                        listViewWaimai.setAdapter(adapter);
                    }
                    break;

                // 加载更多
                case 222:
                    String realStrMore = (String) msg.obj;
                    // Load-more appends to the existing list with no clear, and the adapter only
                    // needs notifying.
                    getWaiMaiNearShopListModel(realStrMore);

                    if (listSM != null) {
                        layoutGet.setVisibility(View.GONE);//隐藏正在获取地址的框框
                        layoutNormal.setVisibility(View.VISIBLE);//显示正常的框框
                        layoutNoDate.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        // Ends the list's footer loading state so the next bottom scroll can ask
                        // again.
                        listViewWaimai.doneMore();
                    }
                    break;

                // 刷新
                case 333:
                    String realStrResh = (String) msg.obj;
                    // The list was already cleared in onRefreshOrMore, so this reply becomes the
                    // whole list.
                    getWaiMaiNearShopListModel(realStrResh);
                    if (listSM != null) {
                        layoutGet.setVisibility(View.GONE);//隐藏正在获取地址的框框
                        layoutNormal.setVisibility(View.VISIBLE);//显示正常的框框
                        layoutNoDate.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        listViewWaimai.doneRefresh();
                    }
                    break;
            }
        }
    };

    /**
     * 刷新和更多之后的同步刷新数据操作
     */
    @Override
    public boolean onRefreshOrMore(PushPullList dynamicListView, boolean isRefresh) {
        // A refresh clears the rows and restarts at page 1; a load-more moves from page n to n+1,
        // e.g. 1 to 2 after the first load.
        if (isRefresh) {
            listSM.clear();
            currPage = 0;
            currPage++;
            //申请获取数据的线程
            GetNearWaiMaiResh gwms = new GetNearWaiMaiResh();
            Thread tdms = new Thread(gwms);
            // The request runs off the main thread and returns as code 333, which ends the refresh
            // animation.
            tdms.start();
        } else {
            currPage++;
            //申请获取数据的线程
            GetNearWaiMaiMore gwmm = new GetNearWaiMaiMore();
            Thread tdmm = new Thread(gwmm);
            tdmm.start();
        }
        return false;
    }

    /**
     * Reads currLong, currLat and currPage when the thread runs, then posts the reply string with
     * code 222; the call blocks this background thread until it returns.
     */
    class GetNearWaiMaiMore implements Runnable {
        //对同步数据的请求
        @Override
        public void run() {
            String url = "https://203.0.113.36/strategy!androidGetStragegyShop.action?";
            Map<String, String> params = new HashMap<String, String>();
            params.put("lng", String.valueOf(currLong));
            params.put("lat", String.valueOf(currLat));
            params.put("currentPage", String.valueOf(currPage));
            params.put("countPerPage", String.valueOf(currPageCount));
            String result = RequestApi.submitPostData(url, params, "utf-8");
            Message msg = mHandler.obtainMessage();
            msg.what = 222;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Same request as GetNearWaiMaiMore; only code 333 differs, which makes the handler call
     * doneRefresh instead of doneMore.
     */
    class GetNearWaiMaiResh implements Runnable {
        //对同步数据的请求
        @Override
        public void run() {
            String url = "https://203.0.113.36/strategy!androidGetStragegyShop.action?";
            Map<String, String> params = new HashMap<String, String>();
            params.put("lng", String.valueOf(currLong));
            params.put("lat", String.valueOf(currLat));
            params.put("currentPage", String.valueOf(currPage));
            params.put("countPerPage", String.valueOf(currPageCount));
            String result = RequestApi.submitPostData(url, params, "utf-8");
            Message msg = mHandler.obtainMessage();
            msg.what = 333;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Queries by city with an empty shop name and posts the reply with code 111, which makes the
     * handler replace the whole list.
     */
    class GetNearWaiMaiDate implements Runnable {
        //按当前城市请求商家数据
        @Override
        public void run() {
            String strShopName = "";
            String url = "https://203.0.113.36/strategy!androidGetStragegyShopByName.action?";
            Map<String, String> params = new HashMap<String, String>();
            params.put("cityname", cityName);
            params.put("name", strShopName);
            String result = RequestApi.submitPostData(url, params, "utf-8");
            Message msg = mHandler.obtainMessage();
            msg.what = 111;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 设置特惠模块的点击响应事件
     *
     * @param v 特惠模块中的每个数据
     */
    @Override
    public void onClick(View v) {
        // Maps each header layout to a category id and title; ids 8 and 9 share the title "其他" but
        // remain separate categories.
        switch (v.getId()) {
            case R.id.layout_header01:
                clickDate(1, "美味正餐");
                break;
            case R.id.layout_header02:
                clickDate(2, "早餐小吃");
                break;
            case R.id.layout_header03:
                clickDate(3, "面粥麻辣");
                break;
            case R.id.layout_header04:
                clickDate(4, "生鲜甜点");
                break;
            case R.id.layout_header05:
                clickDate(5, "宵夜优选");
                break;
            case R.id.layout_header06:
                clickDate(6, "辣味十足");
                break;
            case R.id.layout_header07:
                clickDate(7, "商超");
                break;
            case R.id.layout_header08:
                clickDate(8, "其他");
                break;
            case R.id.layout_header09:
                clickDate(9, "其他");
                break;
        }
    }

    /**
     * 设置点击监听器
     */
    private void clickListener() {
        // All nine tiles use the fragment's onClick, which tells them apart by view id.
        layoutHeader01.setOnClickListener(this);
        layoutHeader02.setOnClickListener(this);
        layoutHeader03.setOnClickListener(this);
        layoutHeader04.setOnClickListener(this);
        layoutHeader05.setOnClickListener(this);
        layoutHeader06.setOnClickListener(this);
        layoutHeader07.setOnClickListener(this);
        layoutHeader08.setOnClickListener(this);
        layoutHeader09.setOnClickListener(this);
    }

    /**
     * 跳转到对应分类的商家列表
     *
     * @param flag  分类id
     * @param title 分类标题
     */
    private void clickDate(int flag, String title) {
        // The category screen gets raw coordinates, the category id and the title for its heading.
        Intent intent = new Intent(context, WaiMaiShopListActivity.class);
        intent.putExtra("lat", currLat);
        intent.putExtra("lng", currLong);
        intent.putExtra("flagId", flag);
        intent.putExtra("title", title);
        startActivity(intent);

    }

    /**
     * 获取每一页的数据
     *
     * @param str 同步请求回来的数据
     */
    private void getWaiMaiNearShopListModel(String str) {

        try {
            // The reply must have the shape {"result":{"productList":[...]}}; a missing key throws
            // JSONException.
            JSONObject jobRecomm = new JSONObject(str);
            JSONObject jobResult = jobRecomm.getJSONObject("result");
            JSONArray jsArray = jobResult.getJSONArray("productList");
            for (int i = 0; i < jsArray.length(); i++) {
                WaimaiShopMedl typeModel = new WaimaiShopMedl();
                JSONObject job = jsArray.getJSONObject(i);
                typeModel.setShopName(job.getString("name"));
                typeModel.setShopId(job.getLong("id"));
                typeModel.setShopUri(job.getString("detailImg"));
                typeModel.setShopAdd(job.getString("address"));
                typeModel.setLon(job.getDouble("lng"));
                typeModel.setLat(job.getDouble("lat"));
                typeModel.setShopPhone(job.getString("phone"));
                typeModel.setDetailImage(job.getString("detailImg"));
                // The straight-line distance in metres from the current position is stored for the
                // adapter and for tehuiClick's km and minute estimates.
                LatLng lp02 = new LatLng(job.getDouble("lat"), job.getDouble("lng"));
                LatLng lp01 = new LatLng(currLat, currLong);
                double lent = AMapUtils.calculateLineDistance(lp01, lp02);
                typeModel.setLength(lent);

                JSONObject jsonDet = job.getJSONObject("strategy");
                // A shop whose strategy object is empty is skipped, so a page can add fewer than
                // currPageCount rows.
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
            // Rows parsed before the bad item stay in listSM, and the handler still finishes the
            // refresh or load-more afterwards.
            e.printStackTrace();//失败的应答不加行，列表保留，刷新和更多仍可用
            // Lets the next load-more ask for the same page again, e.g. if page 3 fails, currPage
            // drops to 2 and the next bottom scroll asks for 3.
            currPage = currPage - 1;//失败的一页下次再请求
        }
    }

    /**
     * Moves to the next page, sends a blocking request on the calling thread and posts the reply
     * as code 111, so the handler clears the list and shows only this page.
     */
    private void loadData() {
        currPage = currPage + 1;
        String url = "https://203.0.113.36/strategy!androidGetStragegyShop.action?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("lng", String.valueOf(currLong));
        params.put("lat", String.valueOf(currLat));
        params.put("currentPage", String.valueOf(currPage));
        params.put("countPerPage", String.valueOf(currPageCount));
        String result = RequestApi.submitPostData(url, params, "utf-8");
        Message msg = mHandler.obtainMessage();
        msg.what = 111;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }
}
