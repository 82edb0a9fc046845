/*
 * Shows the user's saved items on two pages, products at index 0 and services at index 1. Swiping
 * is turned off, so only the two header tabs switch pages. A click on a tab goes to
 * setSearchTypeProd or setSearchTypeService, which colors the chosen label, shows its underline,
 * hides the other underline, and moves the pager to that tab's index.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.fragment.WishProListFragment;
import com.torsarex.app.ui.fragment.WishServiceFragment;
import com.torsarex.app.ui.widgets.CanScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyWishActivity extends BaseActivity {
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MyWishActivity.class);
		context.startActivity(intent);
	}

	CanScrollViewPager viewPager;
	TextView textTypeProc;
	TextView textTypeService;
	View lineTypeProc;
	View lineTypeService;
	/**
	 * Read by PagerAdapter on demand. Its order must match the indices 0 and 1 used by the two
	 * mode setters.
	 */
	List<Fragment> fragmentList;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_wish;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected void initViewsAndEvents() {
		initTitleBar("我的收藏", true);
		$(R.id.relWishTypeProc, clickListener);
		$(R.id.relWishTypeService, clickListener);
		textTypeProc = $(R.id.textWishTypeProc);
		textTypeService = $(R.id.textWishTypeService);
		lineTypeProc = $(R.id.lineWishTypeProc);
		lineTypeService = $(R.id.lineWishTypeService);
		viewPager = $(R.id.viewPager);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(WishProListFragment.newInstance());
		fragmentList.add(WishServiceFragment.newInstance());
		// A limit of two covers both pages, so neither fragment is destroyed when the other is
		// shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCanScroll(false);
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		// This runs last because it touches both labels, both underlines and the pager with its
		// adapter; called any earlier, it would reach fields that are still null.
		setSearchTypeProd();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the two tab containers are registered with this listener; any other id does
			// nothing.
			switch (v.getId()) {
			case R.id.relWishTypeProc:
				setSearchTypeProd();
				break;
			case R.id.relWishTypeService:
				setSearchTypeService();
				break;
			}
		}
	};

	public class PagerAdapter extends FragmentPagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return fragmentList.get(index);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	/**
	 * 产品Mode
	 */
	public void setSearchTypeProd() {
		textTypeProc.setTextColor(getResources().getColorStateList(R.color.global_color));
		textTypeService.setTextColor(getResources().getColorStateList(R.color.text_default_color));
		lineTypeProc.setVisibility(View.VISIBLE);
		lineTypeService.setVisibility(View.GONE);
		viewPager.setCurrentItem(0);

	}

	/**
	 * 服务Mode
	 */
	public void setSearchTypeService() {
		textTypeProc.setTextColor(getResources().getColorStateList(R.color.text_default_color));
		textTypeService.setTextColor(getResources().getColorStateList(R.color.global_color));
		lineTypeProc.setVisibility(View.GONE);
		lineTypeService.setVisibility(View.VISIBLE);
		viewPager.setCurrentItem(1);
	}
}
