/*
 * Wraps the shopping-cart fragment in its own screen. MainTabShopCartFragment is the only page,
 * shown in a CanScrollViewPager with swiping turned off, and fragmentList supplies that page to
 * the pager adapter.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.fragment.MainTabShopCartFragment;
import com.torsarex.app.ui.widgets.CanScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShopCarSecondActivity extends BaseActivity {

    public static void actionStart(Context context) {
        Intent i = new Intent(context, ShopCarSecondActivity.class);
        context.startActivity(i);
    }

    List<Fragment> fragmentList;
    CanScrollViewPager viewPager;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shop_car_second;
    }

    @Override
    protected void initViewsAndEvents() {

        viewPager = $(R.id.viewpager_shopcar);

        fragmentList = new ArrayList<>();
        // fragmentList must be filled before setAdapter, because the adapter reads its size and
        // items from this list.
        fragmentList.add(MainTabShopCartFragment.newInstance());

        // Swiping is disabled; with only one page there is nothing to swipe to anyway.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Count and items come straight from the activity's fragmentList, so the pager has
            // exactly as many pages as that list has entries.
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
