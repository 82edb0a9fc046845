/*
 * Shows the user's orders on four pages, one per order status filter, kept in step with a radio
 * group of four tabs. Checking a tab moves the pager to its page, and each page change checks the
 * matching tab, so the two stay in sync whichever one the user touches. An optional status extra
 * picks the starting tab. The four fragments are created once in initViewsAndEvents, and their
 * list order gives positions 0 to 3 their meaning in both listeners and in onActivityResult.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torsarex.app.config.AppConstants;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {

	// Entry status values that select the matching order tab
	public static final int STATUE_TAB1 = 1;
	/**
	 * The entry values are not consecutive: 1, 3, 4 and 5 select tabs one to four, so a status of
	 * 2 matches no tab.
	 */
	public static final int STATUE_TAB2 = 3;
	public static final int STATUE_TAB3 = 4;
	public static final int STATUE_TAB4 = 5;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, OrderActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The status should be one of the STATUE_TAB values so that initRadioBtn opens the matching
	 * tab.
	 */
	public static void actionStart(Context context, int status) {
		Intent intent = new Intent(context, OrderActivity.class);
		intent.putExtra("status", status);
		context.startActivity(intent);
	}

	int entrystatus;
	ViewPager orderVP;
	RadioGroup groupOrder;
	RadioButton btnTab1;
	RadioButton btnTab2;
	RadioButton btnTab3;
	RadioButton btnTab4;
	List<Fragment> orderFragment = new ArrayList<Fragment>();

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Without a status extra this is -1, which matches no case in initRadioBtn, so no tab is
		// checked at start and the pager stays on page 0.
		entrystatus = extras.getInt("status", -1);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_order;
	}

	@Override
	protected void initViewsAndEvents() {
		initTitleBar("我的订单", true);

		orderVP = $(R.id.orderVP);
		groupOrder = $(R.id.ordergroup);
		btnTab1 = $(R.id.tab1);
		btnTab2 = $(R.id.tab2);
		btnTab3 = $(R.id.tab3);
		btnTab4 = $(R.id.tab4);

		orderFragment.add(OrderFragment.newInstance(AppConstants.ORDER_STATUS_ALL));
		orderFragment.add(OrderFragment.newInstance(AppConstants.ORDER_STATUS_DAIFUKUAN));
		orderFragment.add(OrderFragment.newInstance(AppConstants.ORDER_STATUS_DAISHOUHUO));
		orderFragment.add(OrderFragment.newInstance(AppConstants.ORDER_STATUS_DAIPINGJIA));

		orderVP.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				orderFragment));
		orderVP.setOnPageChangeListener(new MyPagerChangeListener());
		// A limit of three with four pages keeps every order page alive, so the visible page found
		// in onActivityResult is always an attached fragment.
		orderVP.setOffscreenPageLimit(3);
		// This runs after the adapter is set, because checking the entry tab calls setCurrentItem
		// on the pager through the group listener.
		initRadioBtn();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pay screen is started on this activity by the visible page; its result goes back there.
		orderFragment.get(orderVP.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}

	private void initRadioBtn() {
		// The listener is installed before the entry tab is checked, so that first check also
		// moves the pager. For example, status 3 checks btnTab2, the listener receives R.id.tab2,
		// and the pager goes to page 1.
		groupOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.tab1:
					orderVP.setCurrentItem(0);
					break;
				case R.id.tab2:
					orderVP.setCurrentItem(1);
					break;
				case R.id.tab3:
					orderVP.setCurrentItem(2);
					break;
				case R.id.tab4:
					orderVP.setCurrentItem(3);
					break;
				}
			}
		});

		switch (entrystatus) {

		case STATUE_TAB1:
			btnTab1.setChecked(true);
			break;
		case STATUE_TAB2:
			btnTab2.setChecked(true);
			break;
		case STATUE_TAB3:
			btnTab3.setChecked(true);
			break;
		case STATUE_TAB4:
			btnTab4.setChecked(true);
			break;

		}
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		List<Fragment> fragments;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// Built with the one-argument constructor, the adapter has no list and returns null
			// here.
			return fragments != null ? fragments.get(position) : null;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Checking the tab again fires the group listener, which asks for the page already
			// shown, so the pager does not move on to another page.
			switch (arg0) {

			case 0:
				btnTab1.setChecked(true);
				break;
			case 1:
				btnTab2.setChecked(true);
				break;
			case 2:
				btnTab3.setChecked(true);
				break;
			case 3:
				btnTab4.setChecked(true);
				break;
			}

		}

	}

}
