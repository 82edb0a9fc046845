/*
 * Shows three fragment pages in a ViewPager, with three tab layouts that jump to a page when
 * tapped and swap the tab icons when a page is selected. onCreate registers the activity with
 * AppManager, creates a CustomToast whose onResume, onPause and cancel follow the activity
 * lifecycle, and runs an update check. init must run before InitViewPager, because the adapter
 * takes the fragment list and manager that init fills. Pressing the back key asks for a second
 * press within 1.5 s before finishing and exiting the process.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.adapter.MFragmentPagerAdapter;
import com.torsarex.app.ui.fragment.WaiMaiIndexFragment;
import com.torsarex.app.ui.fragment.WaiMaiMineFragment;
import com.torsarex.app.ui.fragment.WaiMainOrderFragment;
import com.torsarex.app.ui.widgets.CustomToast;
import com.torsarex.app.utils.AppManager;
import com.torsarex.app.utils.UpDateProgram;

import java.util.ArrayList;

public class WaiMaiActivity extends FragmentActivity {
	public Context context;
	private FragmentManager fragmentManager;
	/**
	 * List order fixes the page positions (0 index, 1 order, 2 mine), which must match the tab
	 * click indices and the onPageSelected cases.
	 */
	private ArrayList<Fragment> fragmentArrayList;

	private ViewPager mViewPager;// 页卡内容
	private MFragmentPagerAdapter adapter;

	private LinearLayout layoutIndex, layoutOrder, layoutMine;
	private ImageView ivIndex, ivOrder, ivMine;

	private int currIndex = 0;// 当前页卡编号

	public CustomToast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimai);
		context = this;
		AppManager.getAppManager().addActivity(this);
		mToast = new CustomToast(this);

		new UpDateProgram(context).UpDate();

		init();

		InitViewPager();
	}

	private void init() {

		layoutIndex = findViewById(R.id.layout_waimai_index);
		ivIndex = findViewById(R.id.iv_waimai_index);

		layoutOrder = findViewById(R.id.layout_waimai_order);
		ivOrder = findViewById(R.id.iv_waimai_order);

		layoutMine = findViewById(R.id.layout_waimai_mine);
		ivMine = findViewById(R.id.iv_waimai_mine);

		fragmentArrayList = new ArrayList<Fragment>();
		fragmentArrayList.add(new WaiMaiIndexFragment());
		fragmentArrayList.add(new WaiMainOrderFragment());
		fragmentArrayList.add(new WaiMaiMineFragment());

		fragmentManager = getSupportFragmentManager();

		layoutIndex.setOnClickListener(new MyOnClickListener(0));
		layoutOrder.setOnClickListener(new MyOnClickListener(1));
		layoutMine.setOnClickListener(new MyOnClickListener(2));

	}

	private void InitViewPager() {

		mViewPager = findViewById(R.id.vpager_wamimai_content);

		adapter = new MFragmentPagerAdapter(fragmentManager, fragmentArrayList);
		mViewPager.setAdapter(adapter);
		// A limit of 2 keeps both other pages alive beside the current one, so all three fragments
		// stay created while switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		// The listener is attached after this call, so the starting tab icons come from the
		// layout, not from onPageSelected.
		mViewPager.setCurrentItem(0);

		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Tapping a tab only moves the pager; the icon change follows through onPageSelected.
			mViewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each case sets one select and two noselect drawables. A position outside 0 to 2
			// leaves the icons unchanged but is still stored in currIndex.
			switch (position) {
			case 0:

				ivIndex.setImageResource(R.drawable.waimai_tip_index_select);
				ivOrder.setImageResource(R.drawable.waimai_tip_order_noselect);
				ivMine.setImageResource(R.drawable.waimai_tip_mine_noselect);

				break;
			case 1:

				ivIndex.setImageResource(R.drawable.waimai_tip_index_noselect);
				ivOrder.setImageResource(R.drawable.waimai_tip_order_select);
				ivMine.setImageResource(R.drawable.waimai_tip_mine_noselect);

				break;
			case 2:
				ivIndex.setImageResource(R.drawable.waimai_tip_index_noselect);
				ivOrder.setImageResource(R.drawable.waimai_tip_order_noselect);
				ivMine.setImageResource(R.drawable.waimai_tip_mine_select);

			}
			currIndex = position;
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs each time the activity comes back from being stopped, asking the adapter to refresh
		// its pages.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mToast.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mToast.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// firstTime starts at 0, so the first press always shows the toast and records its time.
		// With presses at t and t+1000 ms the process exits; with presses at t and t+2000 ms the
		// toast shows again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 1500) {
				Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime; // 更新firstTime
				// Returning true consumes the press so super.onKeyDown does not handle it as a
				// normal back.
				return true;
			} else {
				finish();
				System.exit(0);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	private long firstTime = 0; // 第一次按返回按钮的时间
	public Handler mHandler = new Handler();
	boolean isExit = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the custom toast so it does not outlive the activity.
		mToast.cancel();
	}

}
