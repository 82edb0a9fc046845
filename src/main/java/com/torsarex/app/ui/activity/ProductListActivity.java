/*
 * Reuses the list screen of WeiShangQuanListActivity, changing only where type comes from and the
 * title, which getTitleRes picks from that type.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torsarex.app.haoke.R;

/**
 * Products of one main type ("0" 全球购, "1" 精品推荐, "2" 吃喝玩乐, "4" 聚划算, "5" 外卖), in pages
 * of 20: the 微商圈 list (type "3") with the type taken from the extras. A row opens the product details.
 */
public class ProductListActivity extends WeiShangQuanListActivity {

    public static void actionStart(Context context, String type) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // Replaces the parent's source of type; a missing extra leaves it null.
        type = bundle.getString("type");
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // Called after super.initViewsAndEvents(), so this title is the last one set.
        initTitleBar(getString(getTitleRes()), true);
    }

    private int getTitleRes() {
        // String.valueOf turns a null type into "null", which reaches default instead of throwing
        // in the switch; any code not listed, such as "7", also gets the generic product-list
        // title.
        switch (String.valueOf(type)) {
            case "0":
                return R.string.home_text_quanqiugou;
            case "1":
                return R.string.home_text_jingpintuijian;
            case "2":
                return R.string.home_text_chihewanle;
            case "3":
                return R.string.home_text_weishangquan;
            case "4":
                return R.string.home_text_juhuasuan;
            case "5":
                return R.string.home_text_waimai;
            default:
                return R.string.home_text_product_list;
        }
    }
}
