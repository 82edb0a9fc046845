/*
 * Hosts three fragment pages in a swipeable pager, with a row of three tabs above it, each tab an
 * icon and a label. Tapping a tab moves the pager to that page. Every page change, by tap or by
 * swipe, goes through the page listener to setVisible, which restyles all three tabs so that only
 * the current one is highlighted. The fragment list built in init is shared by reference between
 * the activity and the adapter, and its order (index, order, mine) gives positions 0, 1 and 2
 * their meaning in both onClick and setVisible.
 */
package com.torsarex.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.fragment.WaiMaiIndexFragment;
import com.torsarex.app.ui.fragment.WaiMaiMineFragment;
import com.torsarex.app.ui.fragment.WaiMainOrderFragment;

import java.util.ArrayList;

public class MainActivitySecond extends FragmentActivity implements
		View.OnClickListener {

	private WaiMainOrderFragment fragmentOrder;
	private WaiMaiIndexFragment fragmentIndex;
	private WaiMaiMineFragment fragmentMine;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private ArrayList<Fragment> fragments;
	private ViewPager viewPager;
	private ImageView imageTopIndex;
	private ImageView imageTopOrder;
	private ImageView imageTopMine;
	private TextView textTopIndex;
	private TextView textTopOrder;
	private TextView textTopMine;
	private LinearLayout layoutIndex;
	private LinearLayout layoutOrder;
	private LinearLayout layoutMine;
	private long firstTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// init must run before clickListener, because clickListener uses the layout fields that
		// init looks up; in the other order those fields would still be null.
		init();
		clickListener();
	}

	private void init() {
		viewPager = findViewById(R.id.viewpage_main);
		imageTopIndex = findViewById(R.id.image_main_tap_index);
		imageTopOrder = findViewById(R.id.image_main_tap_order);
		imageTopMine = findViewById(R.id.image_main_tap_mine);
		textTopIndex = findViewById(R.id.text_main_tap_index);
		textTopOrder = findViewById(R.id.text_main_tap_order);
		textTopMine = findViewById(R.id.text_main_tap_mine);
		layoutIndex = findViewById(R.id.layout_top_index);
		layoutOrder = findViewById(R.id.layout_top_order);
		layoutMine = findViewById(R.id.layout_top_mine);
		// The order in which fragments are added here fixes the page positions that onClick and
		// setVisible rely on.
		fragments = new ArrayList<Fragment>();
		fragmentIndex = new WaiMaiIndexFragment();
		fragmentOrder = new WaiMainOrderFragment();
		fragmentMine = new WaiMaiMineFragment();
		fragments.add(fragmentIndex);
		fragments.add(fragmentOrder);
		fragments.add(fragmentMine);
		fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(fragmentPagerAdapter);
		// This passes the same list the constructor already holds, so setFragments removes those
		// fragments from the fragment manager, keeps the list, and notifies the pager.
		fragmentPagerAdapter.setFragments(fragments);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		// With three pages and a limit of two, every page stays within reach of whichever page is
		// current, so all three are kept alive and not rebuilt on swipes.
		viewPager.setOffscreenPageLimit(2);

	}

	private void clickListener() {
		layoutIndex.setOnClickListener(this);
		layoutOrder.setOnClickListener(this);
		layoutMine.setOnClickListener(this);
	}

	/**
	 * A state pager adapter over a list it shares with the activity. Page count and page contents
	 * come straight from that list.
	 */
	private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting POSITION_NONE for every page makes each notifyDataSetChanged drop and
			// re-instantiate all pages instead of keeping the existing ones.
			return POSITION_NONE;
		}

		/**
		 * Removes every fragment of the old list in a single transaction, then adopts the new list
		 * and notifies the pager, which rebuilds all pages because of getItemPosition.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				// Running the pending removal right away ensures the old fragments are detached
				// before notifyDataSetChanged asks the adapter for pages again.
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			setVisible(arg0);
		}
	}

	/**
	 * Highlights the tab at position and resets the other two. For example, position 1 gives the
	 * order tab its select icon and global_color, and gives index and mine their noselect icons
	 * and colors. Positions outside 0 to 2 leave the tabs as they are.
	 */
	private void setVisible(int position) {
		switch (position) {
		case 0:
			imageTopIndex.setImageResource(R.drawable.waimai_tip_index_select);
			textTopIndex.setTextColor(getResources().getColor(
					R.color.global_color));
			imageTopOrder
					.setImageResource(R.drawable.waimai_tip_order_noselect);
			textTopOrder.setTextColor(getResources().getColor(
					R.color.main_tab_text_noselect));
			imageTopMine.setImageResource(R.drawable.waimai_tip_mine_noselect);
			textTopMine.setTextColor(getResources().getColor(
					R.color.main_tab_text_noselect));

			break;
		case 1:
			imageTopIndex
					.setImageResource(R.drawable.waimai_tip_index_noselect);
			textTopIndex.setTextColor(getResources().getColor(
					R.color.main_tab_text_noselect));
			imageTopOrder
					.setImageResource(R.drawable.waimai_tip_order_select);
			textTopOrder.setTextColor(getResources().getColor(
					R.color.global_color));
			imageTopMine.setImageResource(R.drawable.waimai_tip_mine_noselect);
			textTopMine.setTextColor(getResources().getColor(
					R.color.main_tab_text_noselect));
			break;
		case 2:
			imageTopIndex
					.setImageResource(R.drawable.waimai_tip_index_noselect);
			textTopIndex.setTextColor(getResources().getColor(
					R.color.main_tab_text_noselect));
			imageTopOrder
					.setImageResource(R.drawable.waimai_tip_order_noselect);
			textTopOrder.setTextColor(getResources().getColor(
					R.color.main_tab_text_noselect));
			imageTopMine.setImageResource(R.drawable.waimai_tip_mine_select);
			textTopMine.setTextColor(getResources().getColor(
					R.color.global_color));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Maps each tab layout to its page. The tabs are restyled afterwards by onPageSelected,
		// not here.
		switch (v.getId()) {
		case R.id.layout_top_index:
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_top_order:
			viewPager.setCurrentItem(1);
			break;
		case R.id.layout_top_mine:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}

	}
}
