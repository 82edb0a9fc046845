/*
 * Shows the home tab: a RecyclerView of products run by PullRefreshAndLoadMoreHelper, with a
 * header that holds a banner pager, six category buttons and four recommended-product slots.
 * initViewsAndEvents builds the helper and the header once. onFirstUserVisible then does one of
 * two things. If CustomPreferences holds a cached HomeModel, it shows that and fetches fresh data
 * with loadData. If not, it calls the helper's loadingStart(1). Cached and fetched data both pass
 * through loadDataSuccess, which fills the list, the banner and the slots. Banner autoplay follows
 * tab visibility through onUserVisible and onUserInvisible.
 */
package com.torsarex.app.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.config.ProportionConfig;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.BannerModel;
import com.torsarex.app.model.HomeModel;
import com.torsarex.app.model.RecommendModel;
import com.torsarex.app.ui.BaseLazyFragment;
import com.torsarex.app.ui.activity.ProdDetailsActivity;
import com.torsarex.app.ui.activity.ProductListActivity;
import com.torsarex.app.ui.activity.ServiceDetailsActivity;
import com.torsarex.app.ui.activity.WeiShangQuanListActivity;
import com.torsarex.app.ui.adapter.HomeAdapter;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.TitleBarView;
import com.torsarex.app.ui.widgets.bannerpager.BannerPager;
import com.torsarex.app.ui.widgets.bannerpager.BannerViewData;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.utils.DensityUtils;
import com.torsarex.app.utils.ImageLoaderHelper;
import com.torsarex.app.utils.PullRefreshAndLoadMoreHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainTabHomeFragment extends BaseLazyFragment {

    /**
     * Handles pull-to-refresh, paging and the first-load and fail states. It is created in
     * initRecyclerView, so loadData, loadDataSuccess and onFirstUserVisible rely on
     * initViewsAndEvents having run first.
     */
    PullRefreshAndLoadMoreHelper mPLHelper;
    HomeAdapter mAdapter;

    /**
     * Banner in the list header, assigned in initHeadView and paused or resumed with tab
     * visibility.
     */
    BannerPager mBannerPager;

    /**
     * Views of the four recommendation slots, bound in initRecommView and filled by setAndClick;
     * slot 1 is a LinearLayout, slots 2 to 4 are RelativeLayouts.
     */
    LinearLayout layoutPro01;
    RelativeLayout reLayoutPro02;
    RelativeLayout reLayoutPro03;
    RelativeLayout reLayoutPro04;

    TextView tvName01;
    TextView tvName02;
    TextView tvName03;
    TextView tvName04;

    TextView tvPrice01;
    TextView tvPrice02;
    TextView tvPrice03;
    TextView tvPrice04;

    ImageView ivPro01;
    ImageView ivPro02;
    ImageView ivPro03;
    ImageView ivPro04;

    public static MainTabHomeFragment newInstance() {
        MainTabHomeFragment newFragment = new MainTabHomeFragment();
        return newFragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_tab_home;
    }

    @Override
    protected void initViewsAndEvents() {
        // The title bar is built but kept INVISIBLE, not GONE, so it still takes its layout space;
        // its back button is hidden too.
        TitleBarView titleBarView = initTitleBar("");
        titleBarView.setBackVisibility(View.GONE);
        titleBarView.setVisibility(View.INVISIBLE);
        // initView is empty; initRecyclerView must run here because the helper and header views it
        // creates are used by every later load.
        initView();
        initRecyclerView();
    }

    public void initView(){
    }
    public void initRecyclerView(){
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerView);
        mAdapter = new HomeAdapter(mContext);
        // Gives 4 dp of transparent spacing between items, converted to pixels for the device
        // density.
        mAdapter.setDivingStyle(DensityUtils.dip2px(mContext,4), android.R.color.transparent);
        mPLHelper = new PullRefreshAndLoadMoreHelper(mContext, recyclerView, mAdapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData();
            }
            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        // The header must be added before any load, because initHeadView assigns mBannerPager and
        // the slot views that loadDataSuccess writes to; the MultiStateView set last handles the
        // first-load and fail screens.
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.addHeader(initHeadView());
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
    }
    public View initHeadView(){
        // Inflated with a null parent, so the root's layout params are not applied here; the
        // helper attaches the view as the list header.
        View view = LayoutInflater.from(getActivity()).
                inflate(R.layout.layout_head_home, null);

        mBannerPager = $(view, R.id.mbannerpager);
        // All six buttons share onClickListener, which picks the target by view id.
        $(view, R.id.main_btn_quanqiugou, onClickListener);
        $(view, R.id.main_btn_jingpintuijian, onClickListener);
        $(view, R.id.main_btn_chihewanle, onClickListener);
        $(view, R.id.main_btn_weishangquan, onClickListener);
        $(view, R.id.main_btn_juhuasuan, onClickListener);
        $(view, R.id.main_btn_waimai, onClickListener);

        initRecommView(view);

        // Sets the height from the screen width by the fixed height-to-width ratio, so the banner
        // keeps its proportions on any screen.
        ProportionConfig.setViewHeightByDisplayWidth(mBannerPager, ProportionConfig.HOME_BANNER_IMAGE_HEIGHT_WIDTH);
        mBannerPager.setOnBannerListener(new BannerPager.OnBannerListener() {
            @Override
            public void onClick(int position, BannerViewData obj) {
                // loadDataSuccess stores the BannerModel as each view data's object, so this cast
                // holds for banners set there.
                BannerModel model = (BannerModel) obj.getObj();
                // Link types: 0 and 1 post the jumps to the type and find tabs; 2 opens a category; 3 opens a
                // product; 4 opens a service. Any other value does nothing.
                switch (model.getLinkedType()){
                    case 0:
                        EventBus.getDefault().post(new EventCenter<>(EventCenter.EVENTCODE_HOME_TO_TYPE));
                        break;
                    case 1:
                        EventBus.getDefault().post(new EventCenter<>(EventCenter.EVENTCODE_HOME_TO_FIND));
                        break;
                    case 2:
                        //1为精品推荐,2为吃喝玩乐,3为微商圈,4为聚花算,5为外卖
                        if(model.getLinkedId().equals("3")){
                            WeiShangQuanListActivity.actionStart(mContext);
                        }
                        else{
                            ProductListActivity.actionStart(mContext, model.getLinkedId());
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
        return view;
    }
    // 加载本地数据
    public boolean loadLocalData(){
        boolean showRemind = false;
        HomeModel data = CustomPreferences.getHomeData();
        if(data != null){
            loadDataSuccess(data);
            showRemind = true;
        }
        return showRemind;
    }
    /**
     * Fetches the whole home data; used after a cached first show, and by every pull-to-refresh
     * and load-more.
     */
    public void loadData(){
        // Failures, a token failure too, go to the helper so it can show its fail state.
        RequestApi.getHomeData(new RequestApi.ResponseMoldel<HomeModel>() {
            @Override
            public void onTokenFail() {
                mPLHelper.loadingFail(null);
            }
            @Override
            public void onSuccess(HomeModel data) {
                loadDataSuccess(data);
            }
            @Override
            public void onFailure(int code, String errorMsg) {
                mPLHelper.loadingFail(errorMsg);
            }
        });
    }

    public void loadDataSuccess(HomeModel data) {
        // The product list is always reported as page 1, whatever page the helper asked for.
        mPLHelper.loadingSuccess(data.getProductList(),1);

        List<BannerModel> bannerList = data.getBannerList();
        // A missing or empty banner list leaves the banner as it was; for example, cached banners
        // stay when the server returns none.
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
        // 四部推荐产品
        final List<RecommendModel> listRecom = data.getRecomList();
        setAndClick(listRecom);
    }
    @Override
    protected void onFirstUserVisible() {
        // With cached data already shown, loadData fetches fresh data over it; without a cache,
        // the helper's loadingStart(1) is called instead of loadData.
        boolean showRemind = loadLocalData();
        if(!showRemind){
            mPLHelper.loadingStart(1);
        }else{
            loadData();
        }
    }
    @Override
    protected void onUserVisible() {
        // Banner autoplay runs only while the tab is visible to the user.
        mBannerPager.onResume();
    }
    @Override
    protected void onUserInvisible() {
        mBannerPager.onPause();
    }
    /**
     * Created with the fragment, so it exists before initHeadView binds it. Ids "0" to "5" are
     * passed as categories, except that main_btn_weishangquan opens WeiShangQuanListActivity
     * instead of id "3", matching the banner rule for linked id 3.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.main_btn_quanqiugou:
                    ProductListActivity.actionStart(mContext, "0");
                    break;
                case R.id.main_btn_jingpintuijian:
                    ProductListActivity.actionStart(mContext, "1");
                    break;
                case R.id.main_btn_chihewanle:
                    ProductListActivity.actionStart(mContext, "2");
                    break;
                case R.id.main_btn_weishangquan:
                    WeiShangQuanListActivity.actionStart(mContext);
                    break;
                case R.id.main_btn_juhuasuan:
                    ProductListActivity.actionStart(mContext, "4");
                    break;
                case R.id.main_btn_waimai:
                    ProductListActivity.actionStart(mContext, "5");
                    break;
            }
        }
    };
    /**
     * Binds the four slots from the header view; this must run before setAndClick, which writes to
     * these fields.
     */
    private void initRecommView(View view) {
        layoutPro01 = $(view, R.id.layout_home_frame_pro_01);
        tvName01 = $(view, R.id.text_home_frament_pro_name01);
        tvPrice01 = $(view, R.id.text_home_frament_pro_price01);
        ivPro01 = $(view, R.id.image_home_frament_pro_image01);

        reLayoutPro02 = $(view, R.id.relayout_home_frame_pro_02);
        tvName02 = $(view, R.id.text_home_frament_pro_name02);
        tvPrice02 = $(view, R.id.text_home_frament_pro_price02);
        ivPro02 = $(view, R.id.image_home_frament_pro_image02);

        reLayoutPro03 = $(view, R.id.relayout_home_frame_pro_03);
        tvName03 = $(view, R.id.text_home_frament_pro_name03);
        tvPrice03 = $(view, R.id.text_home_frament_pro_price03);
        ivPro03 = $(view, R.id.image_home_frament_pro_image03);

        reLayoutPro04 = $(view, R.id.relayout_home_frame_pro_04);
        tvName04 = $(view, R.id.text_home_frament_pro_name04);
        tvPrice04 = $(view, R.id.text_home_frament_pro_price04);
        ivPro04 = $(view, R.id.image_home_frament_pro_image04);
    }
    /**
     * Fills the slots only when the list holds exactly four entries, index 0 to 3 in order. Any
     * other count, such as three, leaves the slots and their click targets as they were.
     */
    private void setAndClick(final List<RecommendModel> listRecom){
        if(listRecom.size() == 4){
            tvName01.setText(listRecom.get(0).getName());
            tvPrice01.setText(listRecom.get(0).getPrice());
            ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, listRecom.get(0).getImg(), ivPro01);
            // The listener captures this call's list, and the next successful call replaces it, so
            // a click opens the product from the latest four.
            layoutPro01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProdDetailsActivity.actionStart(mContext, listRecom.get(0).getId());
                }
            });

            tvName02.setText(listRecom.get(1).getName());
            tvPrice02.setText(listRecom.get(1).getPrice());
            ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, listRecom.get(1).getImg(), ivPro02);
            reLayoutPro02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProdDetailsActivity.actionStart(mContext, listRecom.get(1).getId());
                }
            });

            tvName03.setText(listRecom.get(2).getName());
            tvPrice03.setText(listRecom.get(2).getPrice());
            ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, listRecom.get(2).getImg(), ivPro03);
            reLayoutPro03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProdDetailsActivity.actionStart(mContext, listRecom.get(2).getId());
                }
            });

            tvName04.setText(listRecom.get(3).getName());
            tvPrice04.setText(listRecom.get(3).getPrice());
            ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, listRecom.get(3).getImg(), ivPro04);
            reLayoutPro04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProdDetailsActivity.actionStart(mContext, listRecom.get(3).getId());
                }
            });
        }
    }
}
