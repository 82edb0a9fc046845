/*
 * Shows the signed-in user's orders of every status in a pull-to-refresh list, fetched 20 at a
 * time. onCreateView inflates the layout, init wires the list to this fragment's refresh and
 * load-more callbacks, and getDate loads the first page. The page counter and the order list are
 * shared by the first load, by refresh and by load-more. A refresh resets the counter, clears the
 * list and builds a new adapter, while load-more appends the next page and notifies the existing
 * adapter. Tapping a row opens the detail screen for that order.
 */
package com.torsarex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.waimai.WaiMaiOrderListModel;
import com.torsarex.app.model.waimai.WaiMaiOrderModel;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.newLoadMore.PushPullListListener;
import com.torsarex.app.ui.activity.WaiMaiOrderOrderDetailActivity;
import com.torsarex.app.ui.adapter.WaiMaiOrderAdapter;

import java.util.ArrayList;

public class WaiMainOrderFragment extends Fragment implements View.OnClickListener ,PushPullListListener {


    private LinearLayout layoutNone,layoutHas;
    private UserInfoModel userInfo;

    /**
     * Holds the last page requested; each request increments it first, so the first request from 0
     * asks for page 1.
     */
    private int currPage = 0;//页码
    private int currPageCount = 20;//显示数量

    /**
     * The adapter is built on this same list, so rows appended here by load-more show up after
     * notifyDataSetChanged without a new adapter.
     */
    private ArrayList<WaiMaiOrderModel> waiMaiOrderModels;
    private PushPullList listView;
    private WaiMaiOrderAdapter adapter;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewOrder = inflater.inflate(R.layout.fragment_waimai_order,container,false);
        init(viewOrder);
        getDate();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order number comes from the tag on the row's shop image, so the adapter is
                // expected to tag that view with a String order number.
                ImageView img = view.findViewById(R.id.img_waimai_order_shophead);
                String orderNo = (String) img.getTag();
                Intent intentOr = new Intent(getActivity(),WaiMaiOrderOrderDetailActivity.class);
                intentOr.putExtra("orderNo",orderNo);
                startActivity(intentOr);
            }
        });
        return viewOrder;
    }

    private void init(View view) {
        waiMaiOrderModels = new ArrayList<>();
        layoutHas = view.findViewById(R.id.layout_waimai_order_has);
        layoutNone = view.findViewById(R.id.layout_waimai_order_none);
        layoutNone.setVisibility(View.GONE);
        layoutHas.setVisibility(View.VISIBLE);
        listView = view.findViewById(R.id.listview_waimai_order);


        listView.setDoMoreWhenBottom(true);
        // The fragment is registered for both refresh and load-more, so both arrive at
        // onRefreshOrMore and are told apart by isRefresh.
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);

    }

    /**
     * With no saved user info, only the empty layout is shown and no request is made; otherwise
     * page 1 is requested for all order statuses.
     */
    private void getDate() {
        userInfo = CustomPreferences.getUserInfo();
        if (userInfo == null) {
            layoutHas.setVisibility(View.GONE);
            layoutNone.setVisibility(View.VISIBLE);
        }else{
            layoutNone.setVisibility(View.GONE);
            layoutHas.setVisibility(View.VISIBLE);

            currPage++;
            RequestApi.getWaiMaiOrder(Long.valueOf(userInfo.getId()), AppConstants.ORDER_STATUS_ALL, currPage, currPageCount, new RequestApi.ResponseMoldel<WaiMaiOrderListModel>() {
                @Override
                public void onTokenFail() {

                }

                @Override
                public void onFailure(int code, String errorMsg) {

                }

                @Override
                public void onSuccess(WaiMaiOrderListModel data) {
                    // A null response leaves the list and the screen unchanged.
                    if (data != null) {
                        for (WaiMaiOrderModel wom : data.getListModel()){
                            waiMaiOrderModels.add(wom);
                        }
                        // The adapter is first created here, and load-more later reuses this
                        // instance rather than building a new one.
                        adapter = new WaiMaiOrderAdapter(getActivity(), waiMaiOrderModels);
                        listView.setAdapter(adapter);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onRefreshOrMore(PushPullList dynamicListView, boolean isRefresh) {
        // Refresh always restarts from page 1 (the counter goes 0, then 1), and the old orders are
        // dropped before the request is sent.
        if (isRefresh){
            currPage = 0;
            waiMaiOrderModels.clear();
            currPage++;
            RequestApi.getWaiMaiOrder(Long.valueOf(userInfo.getId()), AppConstants.ORDER_STATUS_ALL, currPage, currPageCount, new RequestApi.ResponseMoldel<WaiMaiOrderListModel>() {
                @Override
                public void onTokenFail() {

                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // On a failed refresh only the refresh indicator is closed; the list has
                    // already been cleared.
                    listView.doneRefresh();
                }

                @Override
                public void onSuccess(WaiMaiOrderListModel data) {
                    for (WaiMaiOrderModel wom : data.getListModel()){
                        waiMaiOrderModels.add(wom);
                    }
                    // Refresh builds a new adapter over the refilled list instead of notifying the
                    // old one.
                    adapter = new WaiMaiOrderAdapter(getActivity(), waiMaiOrderModels);
                    listView.setAdapter(adapter);
                    listView.doneRefresh();
                }
            });
        }else {
            // Load-more asks for the page after the last one, for example 3 once pages 1 and 2 are
            // loaded.
            currPage++;
            RequestApi.getWaiMaiOrder(Long.valueOf(userInfo.getId()), AppConstants.ORDER_STATUS_ALL, currPage, currPageCount, new RequestApi.ResponseMoldel<WaiMaiOrderListModel>() {
                @Override
                public void onTokenFail() {

                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // The failed page is asked for again by the next load-more.
                    currPage--;
                    listView.doneMore();
                }

                @Override
                public void onSuccess(WaiMaiOrderListModel data) {
                    for (WaiMaiOrderModel wom : data.getListModel()){
                        waiMaiOrderModels.add(wom);
                    }
                    // The new orders go into the list the adapter already holds, so a change
                    // notification is enough to show them.
                    adapter.notifyDataSetChanged();
                    listView.doneMore();
                }
            });
        }
        return false;
    }
}
