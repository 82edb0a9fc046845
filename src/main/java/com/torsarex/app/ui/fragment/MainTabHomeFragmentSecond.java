/*
 * Shows a second home tab built on a ListView, with a header that holds a banner and six buttons,
 * and a list whose adapter comes from three chained requests. initViewsAndEvents first reads the
 * saved city and coordinates from the CITY_AND_CODE preferences. It then registers a
 * local-broadcast receiver that reloads the list and builds the header. Finally it loads the
 * banner, from the CustomPreferences cache or from the server when nothing is cached, and starts
 * the list requests. The receiver stays registered until onDestroyView, and banner autoplay
 * follows tab visibility.
 */
package com.torsarex.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.config.ProportionConfig;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.loadmore.ListViewHomeAdapter;
import com.torsarex.app.loadmore.MyListener;
import com.torsarex.app.loadmore.PullToRefreshLayout;
import com.torsarex.app.model.BannerModel;
import com.torsarex.app.model.HomeModel;
import com.torsarex.app.model.TabHomeNewProFoodRecommendModel;
import com.torsarex.app.model.TabHomeNewProductModel;
import com.torsarex.app.model.TabHomeRecommendProductModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.waimai.WaiMaiShopListModel;
import com.torsarex.app.ui.BaseLazyFragment;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.PaoTuiActivity;
import com.torsarex.app.ui.activity.ProdDetailsActivity;
import com.torsarex.app.ui.activity.ProductListActivity;
import com.torsarex.app.ui.activity.ServiceDetailsActivity;
import com.torsarex.app.ui.activity.StepCountActivity;
import com.torsarex.app.ui.activity.WaiMaiActivity;
import com.torsarex.app.ui.activity.WeiShangQuanActivitySecond;
import com.torsarex.app.ui.activity.WeiShangQuanListActivity;
import com.torsarex.app.ui.adapter.HomeAdapter;
import com.torsarex.app.ui.widgets.TitleBarView;
import com.torsarex.app.ui.widgets.bannerpager.BannerPager;
import com.torsarex.app.ui.widgets.bannerpager.BannerViewData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

// 第二首页
public class MainTabHomeFragmentSecond extends BaseLazyFragment {

    private String cityName;
    /**
     * Saved coordinates passed to getHomeFood; each stays 0 when nothing was saved.
     */
    private double currLong=0;
    private double currLat=0;
    /**
     * Holds the header view and, once all three requests succeed, a ListViewHomeAdapter.
     */
    private ListView listViewTabHome;
    HomeAdapter mAdapter;
    BannerPager mBannerPager;

    /**
     * The CITY_AND_CODE preferences, opened in initViewsAndEvents and read again by getArrayDate
     * on every reload.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Kept so onDestroyView can unregister the same receiver instance that initViewsAndEvents
     * registered.
     */
    private BroadcastReceiver mCartReceiver;
    /**
     * 初始化fragment实例
     */
    public static MainTabHomeFragmentSecond newInstance() {
        MainTabHomeFragmentSecond newFragment = new MainTabHomeFragmentSecond();
        return newFragment;
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_tab_home_second;
    }

    @Override
    protected void initViewsAndEvents() {
        //取得存储文件
        mSharedPreferences = getActivity().getSharedPreferences("CITY_AND_CODE",Context.MODE_PRIVATE);

        // 判断城市
        String strCityName = mSharedPreferences.getString("city","");
        // The saved city can hold several ';'-separated parts and only the first is kept; for
        // example, "A;B" gives "A".
        if(!TextUtils.isEmpty(strCityName)){
            String[] arrCityName = strCityName.split(";");
            cityName = arrCityName[0];
        }

        String strLat = mSharedPreferences.getString("currLat","");
        String strLon = mSharedPreferences.getString("currLong","");
        // Coordinates are stored as strings; each is parsed only when present, so a missing value
        // keeps its default of 0.
        if(!TextUtils.isEmpty(strLat)) {
            currLat = Double.valueOf(strLat);
        }

        if(!TextUtils.isEmpty(strLon)) {
            currLong = Double.valueOf(strLon);
        }


        //监听购物车广播，重新加载首页数据
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Any local broadcast with this action reloads the three-step home data through
        // getHomeDate, until the view is destroyed.
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mCartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getHomeDate();
            }
        };
        // Registered on LocalBroadcastManager, so only broadcasts sent through the same in-process
        // manager reach it.
        broadcastManager.registerReceiver(mCartReceiver, intentFilter);

        ((PullToRefreshLayout)$(R.id.refresh_view_home)).setOnRefreshListener(new MyListener());

        TitleBarView titleBarView = initTitleBar("");
        titleBarView.setBackVisibility(View.GONE);
        titleBarView.setVisibility(View.INVISIBLE);
        // The list must be found before initHeadView, which adds the header to it.
        listViewTabHome = $(R.id.content_view_tab_home);
        initHeadView();

        // Banner data and list data load separately: loadLocalData covers the banner and
        // getHomeDate the three-part list.
        loadLocalData();

        getHomeDate();
    }

    public void initHeadView(){
        // Inflated with a null parent; it becomes a ListView header at the end of this method.
        View view = LayoutInflater.from(getActivity()).
                inflate(R.layout.layout_head_home_second, null);

        mBannerPager = $(view, R.id.mbannerpager);
        $(view, R.id.main_btn_jingpintuijian, onClickListener);
        $(view, R.id.main_btn_chihewanle, onClickListener);
        $(view, R.id.main_btn_weishangquan, onClickListener);
        $(view, R.id.main_btn_juhuasuan, onClickListener);
        $(view, R.id.main_btn_waimai, onClickListener);
        $(view, R.id.main_btn_paotui, onClickListener);
        // Sets the height from the screen width by the fixed ratio, as on the first home page.
        ProportionConfig.setViewHeightByDisplayWidth(mBannerPager, ProportionConfig.HOME_BANNER_IMAGE_HEIGHT_WIDTH);
        mBannerPager.setOnBannerListener(new BannerPager.OnBannerListener() {
            @Override
            public void onClick(int position, BannerViewData obj) {
                // The BannerModel was stored as the view data's object in loadDataSuccess.
                BannerModel model = (BannerModel) obj.getObj();
                // Unlike the first home page, type 0 jumps to the find tab and type 1 is not handled. Type 1
                // and unknown types do nothing.
                switch (model.getLinkedType()){
                    case 0:
                        EventBus.getDefault().post(new EventCenter<>(EventCenter.EVENTCODE_HOME_TO_FIND));
                        break;
                    case 2:
                        //1为精品推荐,2为吃喝玩乐,3为微商圈,4为聚花算,5为外卖
                        if(model.getLinkedId().equals("1")){
                            ProductListActivity.actionStart(mContext, "1");
                        }
                        if(model.getLinkedId().equals("2")){
                            startActivity(new Intent(getActivity(), StepCountActivity.class));
                        }
                        if(model.getLinkedId().equals("3")){
                            WeiShangQuanListActivity.actionStart(mContext);
                        }
                        if(model.getLinkedId().equals("4")){
                            ProductListActivity.actionStart(mContext, "4");
                        }
                        if(model.getLinkedId().equals("5")){
                            // Null user info is treated as not logged in, so the login screen
                            // opens instead.
                            UserInfoModel userInfo = CustomPreferences.getUserInfo();
                            if (userInfo == null) {
                                LoginActivity.actionStart(getActivity());
                            }else{
                                startActivity(new Intent(mContext, WaiMaiActivity.class));
                            }
                        }
                        break;
                    case 3:
                        ProdDetailsActivity.actionStart(mContext, model.getLinkedId());
                        break;
                    case 4:
                        ServiceDetailsActivity.actionStart(mContext, model.getLinkedId());
                        break;
                }
            }
        });
        // The header is added before any adapter exists, because getHomeDate sets one only after
        // its three requests finish.
        listViewTabHome.addHeaderView(view);
    }

    // 获取城市
    private String getArrayDate() {
        String str = mSharedPreferences.getString("city","");
        String strReal = null;
        if(str.contains(";")){
            String[] sourceStrArray = str.split(";");
            strReal = sourceStrArray[0];
        }else{
            strReal = str;
        }
        return strReal;
    }
    /**
     * Runs three requests one after another: new products, recommended products, then food shops
     * near the saved coordinates. Each result is stored in one shared model, and the adapter is
     * built only after the last request succeeds. A failure or token failure at any step ends the
     * chain, and the list stays as it was.
     */
    public void getHomeDate() {

        // The city is read once and reused by all three requests, so one chain never mixes two
        // cities.
        final String ccity = getArrayDate();

        // final so the nested callbacks can fill it; each call gets its own model, so overlapping
        // reloads never write into the same one.
        final TabHomeNewProFoodRecommendModel nfrModel = new TabHomeNewProFoodRecommendModel();

        // 依次加载新品、推荐商品和外卖数据
        RequestApi.getHomeNewProduct(ccity, 1, 1,10, new RequestApi.ResponseMoldel<TabHomeNewProductModel>() {

            @Override
            public void onTokenFail() {
            }

            @Override
            public void onSuccess(final TabHomeNewProductModel data) {
                nfrModel.setNewProductModel(data);

                RequestApi.getHomeRecommendProduct(ccity, 1, 10, new RequestApi.ResponseMoldel<TabHomeRecommendProductModel>() {

                    @Override
                    public void onTokenFail() {
                    }

                    @Override
                    public void onSuccess(final TabHomeRecommendProductModel data) {
                        nfrModel.setRecommendProductModel(data);

                        RequestApi.getHomeFood(currLat,currLong,ccity,29L, new RequestApi.ResponseMoldel<WaiMaiShopListModel>() {

                            @Override
                            public void onTokenFail() {
                            }

                            @Override
                            public void onSuccess(WaiMaiShopListModel data) {
                                nfrModel.setFoodModel(data);
                                // Each successful reload sets a new adapter, replacing the whole
                                // list content below the header.
                                listViewTabHome.setAdapter(new ListViewHomeAdapter(getActivity(), nfrModel));
                            }

                            @Override
                            public void onFailure(int code, String errorMsg) {
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }
                });

            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });

    }

    // 加载本地数据
    public void loadLocalData(){
        HomeModel data = CustomPreferences.getHomeData();
        if(data != null){
            loadDataSuccess(data);
        }else{
            loadData();
        }
    }
    public void loadData(){
        RequestApi.getHomeData(new RequestApi.ResponseMoldel<HomeModel>() {
            @Override
            public void onTokenFail() {
            }
            @Override
            public void onSuccess(HomeModel data) {
                loadDataSuccess(data);
            }
            @Override
            public void onFailure(int code, String errorMsg) {
                mToast.showMessage(errorMsg, 1000);
            }
        });
    }

    /**
     * Only the banner list is used from HomeModel on this page. A missing or empty list leaves the
     * banner as it was.
     */
    public void loadDataSuccess(HomeModel data) {
        List<BannerModel> bannerList = data.getBannerList();
        if(bannerList != null && bannerList.size()>0){
            List<BannerViewData> bannerDataList = new ArrayList<>();
            for(BannerModel model:bannerList){
                BannerViewData banner = new BannerViewData();
                banner.setImgUrl(model.getImg());
                banner.setObj(model);
                bannerDataList.add(banner);
            }
            mBannerPager.setData(bannerDataList);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCartReceiver);
    }
    @Override
    protected void onFirstUserVisible() {
        // The first visible call only starts the banner, because data loading already began in
        // initViewsAndEvents.
        mBannerPager.onResume();
    }
    @Override
    protected void onUserVisible() {
        mBannerPager.onResume();
    }
    @Override
    protected void onUserInvisible() {
        mBannerPager.onPause();
    }
    /**
     * Created with the fragment, so it exists before initHeadView binds it to the six header
     * buttons. main_btn_waimai uses the same login check as banner id 5.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.main_btn_jingpintuijian:
                    ProductListActivity.actionStart(mContext, "1");
                    break;
                case R.id.main_btn_chihewanle:
                    startActivity(new Intent(getActivity(), StepCountActivity.class));
                    break;
                case R.id.main_btn_weishangquan:
                    startActivity(new Intent(mContext, WeiShangQuanActivitySecond.class));
                    break;
                case R.id.main_btn_juhuasuan:
                    ProductListActivity.actionStart(mContext, "4");
                    break;
                case R.id.main_btn_waimai:
                    UserInfoModel userInfo = CustomPreferences.getUserInfo();
                    if (userInfo == null) {
                        LoginActivity.actionStart(getActivity());
                    }else{
                        startActivity(new Intent(mContext, WaiMaiActivity.class));
                    }
                    break;
                case R.id.main_btn_paotui:
                    startActivity(new Intent(mContext, PaoTuiActivity.class));
                    break;
            }
        }
    };
}
