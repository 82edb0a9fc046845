/*
 * Builds the five tab fragments once, hands them to a FragmentPagerAdapter over a pager that
 * ignores swipes, and wires the five bottom-bar TextViews to one shared click listener. Every tab
 * change, whether from a click or from an event, goes through selectTab, which moves the pager to
 * that index and marks only the matching TextView as selected. The order of the tabs array must
 * therefore match the order of fragmentList.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.fragment.MainTabFindFragment;
import com.torsarex.app.ui.fragment.MainTabHomeFragmentSecond;
import com.torsarex.app.ui.fragment.MainTabMyFragment;
import com.torsarex.app.ui.fragment.MainTabShopCartFragment;
import com.torsarex.app.ui.fragment.MainTabTypeFragment;
import com.torsarex.app.ui.widgets.CanScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop main screen: five tabs (home, type, find, cart, my) in a pager, chosen from the bottom bar.
 * Events 2001 and 2002 switch to the type and the find tab.
 */
public class MainActivity extends BaseActivity {

    /**
     * From a non-Activity context, such as a service or the application, Android requires
     * FLAG_ACTIVITY_NEW_TASK to start an activity, so the flag is added only in that case.
     */
    public static void actionStart(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    List<Fragment> fragmentList;
    CanScrollViewPager viewPager;
    TextView[] tabs;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void initViewsAndEvents() {
        viewPager = $(R.id.viewpager_main_tab);

        fragmentList = new ArrayList<>();
        fragmentList.add(MainTabHomeFragmentSecond.newInstance());
        fragmentList.add(MainTabTypeFragment.newInstance());
        fragmentList.add(MainTabFindFragment.newInstance());
        fragmentList.add(MainTabShopCartFragment.newInstance());
        fragmentList.add(MainTabMyFragment.newInstance());

        tabs = new TextView[]{$(R.id.text_main_tab1, onTabClick), $(R.id.text_main_tab2, onTabClick),
                $(R.id.text_main_tab3, onTabClick), $(R.id.text_main_tab4, onTabClick),
                $(R.id.text_main_tab5, onTabClick)};

        // Tabs change only from the bottom bar; every page stays alive once created.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        selectTab(0);
    }

    /**
     * Initialised as a field, so it already exists when initViewsAndEvents passes it to $(...),
     * and tabs is read only at click time. It finds the clicked view by identity in tabs and
     * selects that index; a view not in the array does nothing.
     */
    View.OnClickListener onTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] == v) {
                    selectTab(i);
                }
            }
        }
    };

    private void selectTab(int index) {
        // false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(index, false);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Indexes 1 and 2 are the places of the type and find fragments in fragmentList.
        if (eventCenter.getEventCode() == EventCenter.EVENTCODE_HOME_TO_TYPE) {
            selectTab(1);
        }
        if (eventCenter.getEventCode() == EventCenter.EVENTCODE_HOME_TO_FIND) {
            selectTab(2);
        }
    }

    /**
     * Serves the fragments already created in fragmentList instead of making new ones, so position
     * n is always the nth fragment added in initViewsAndEvents.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
