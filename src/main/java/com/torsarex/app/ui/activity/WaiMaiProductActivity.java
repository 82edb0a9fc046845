/*
 * Shows one shop's header (image, name, prices, distance, time, discounts) from Intent extras,
 * above a two-page ViewPager holding a product list and a review list. onCreate reads shopId and
 * calls initShop before initView. The order matters because initView copies the fields that
 * initShop fills into the argument Bundle that both fragments receive. The RadioGroup and the
 * pager drive each other. Checking a radio moves the pager. Selecting a page checks the matching
 * radio through chingeIndexView and shows that tab's underline view through setVisible.
 */
package com.torsarex.app.ui.activity;

import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.fragment.WaiMaiPingJiaFragment;
import com.torsarex.app.ui.fragment.WaiMaiPoductFragment;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * @ClassName: WaiMaiProductActivity
 * @Description: 外卖
 */
public class WaiMaiProductActivity extends FragmentActivity {

	private RadioGroup discount_layout;
	private RadioButton radioProduct;
	private RadioButton radioPingJia;

	/* 头部切换控制器扩展 */
	private RadioButton[] titleText = null;
	private ViewPager pagerProduct;
	private ArrayList<Fragment> fragments;
	private WaiMaiPoductFragment productsFragment;
	private WaiMaiPingJiaFragment productPingJiaFragment;
	private View viewGroupProduct, viewGroupPingJia;

	private long shopId;

	/* 商家信息 */
	private String headUrl, shopName, qiSongJia, peiSongFei, youHuiMan01,
			youHuiJian01, youHuiMan02, youHuiJian02;
	private String shopAdd, shopPhone, closeTime;
	private ImageView ivShopHead;
	private TextView textName;
	private TextView textQiSongJia;
	private TextView textPeiSongFei;
	private TextView textLength;
	private TextView textTime;
	private TextView textMan01;
	private TextView textJian01;
	private LinearLayout layoutYouHui02;
	private TextView textMan02;
	private TextView textJian02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimai_product);
		Intent intent = getIntent();
		// A missing extra gives a shopId of 0, which is then passed to both fragments as is.
		shopId = intent.getLongExtra("shopId", 0);
		initShop(intent);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		pagerProduct = findViewById(R.id.viewpager_waimai_product_pro_pingjia);
		discount_layout = findViewById(R.id.radio_waimai_product_discount_layout);
		radioProduct = findViewById(R.id.group_waimai_product_pro);
		radioPingJia = findViewById(R.id.group_waimai_product_pingjia);
		viewGroupProduct = findViewById(R.id.view_group_buttom_product);
		viewGroupPingJia = findViewById(R.id.view_group_buttom_pingjia);
		titleText = new RadioButton[] { radioProduct, radioPingJia };

		discount_layout.setOnCheckedChangeListener(listener);

		fragments = new ArrayList<Fragment>();
		productsFragment = new WaiMaiPoductFragment();
		productPingJiaFragment = new WaiMaiPingJiaFragment();

		// Both fragments get this same Bundle instance. The discount keys here (youHuiMan01,
		// youHuiJian01, and so on) differ from the Intent keys they were read from (youHuiMan1,
		// youHuiJian1).
		Bundle bundle = new Bundle();
		bundle.putLong("shopId", shopId);
		bundle.putString("qiSongJia", qiSongJia);
		bundle.putString("peiSongFei", peiSongFei);
		bundle.putString("youHuiMan01", youHuiMan01);
		bundle.putString("youHuiJian01", youHuiJian01);
		bundle.putString("youHuiMan02", youHuiMan02);
		bundle.putString("youHuiJian02", youHuiJian02);
		bundle.putString("headUrl", headUrl);
		bundle.putString("shopName", shopName);
		bundle.putString("shopAdd", shopAdd);
		bundle.putString("shopPhone", shopPhone);
		bundle.putString("closeTime", closeTime);
		productsFragment.setArguments(bundle);
		productPingJiaFragment.setArguments(bundle);

		fragments.add(productsFragment);
		fragments.add(productPingJiaFragment);
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		pagerProduct.setAdapter(fragmentPagerAdapter);
		// The adapter already holds this list. setFragments commits a removal of each listed
		// fragment, runs it at once, puts back the same list and calls notifyDataSetChanged.
		fragmentPagerAdapter.setFragments(fragments);
		pagerProduct.setOnPageChangeListener(new MyOnPageChangeListener());
		pagerProduct.setCurrentItem(0);
		// There are only two pages, so a limit of 1 keeps the page next to the current one
		// created, and neither fragment is torn down when switching tabs.
		pagerProduct.setOffscreenPageLimit(1);
	}

	private void initShop(Intent intent) {
		shopAdd = intent.getStringExtra("shopAdd");
		headUrl = intent.getStringExtra("headUrl");
		shopName = intent.getStringExtra("shopName");
		qiSongJia = intent.getStringExtra("qiSongJia");
		String length = intent.getStringExtra("length");
		String time = intent.getStringExtra("time");
		peiSongFei = intent.getStringExtra("peiSongFei");
		youHuiMan01 = intent.getStringExtra("youHuiMan1");
		youHuiJian01 = intent.getStringExtra("youHuiJian1");
		youHuiMan02 = intent.getStringExtra("youHuiMan2");
		youHuiJian02 = intent.getStringExtra("youHuiJian2");
		shopPhone = intent.getStringExtra("shopPhone");
		closeTime = intent.getStringExtra("closeTime");

		ivShopHead = findViewById(R.id.image_waimai_product_shop);
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(this, headUrl,
				ivShopHead);
		textName = findViewById(R.id.text_waimai_product_shopname);
		textName.setText(shopName);
		textQiSongJia = findViewById(R.id.text_waimai_product_qisong);
		textQiSongJia.setText(qiSongJia);
		textPeiSongFei = findViewById(R.id.text_waimai_product_peisong);
		textPeiSongFei.setText(peiSongFei);
		textLength = findViewById(R.id.text_waimai_product_shoplength);
		textLength.setText(length);
		textTime = findViewById(R.id.text_waimai_product_time);
		textTime.setText(time);
		textMan01 = findViewById(R.id.text_waimai_product_youhui_man01);
		textMan01.setText(youHuiMan01);
		textJian01 = findViewById(R.id.text_waimai_product_youhui_jian01);
		textJian01.setText(youHuiJian01);
		layoutYouHui02 = findViewById(R.id.layout_product_list_youhui02);
		textMan02 = findViewById(R.id.text_waimai_product_youhui_man02);
		textJian02 = findViewById(R.id.text_waimai_product_youhui_jian02);
		// The second discount row appears only when its threshold parses as greater than zero. For
		// example, "20" shows the row with both values, while "0" hides it with GONE. A null or
		// non-numeric extra throws here, and onCreate then fails.
		if (Double.valueOf(youHuiMan02) > 0) {
			layoutYouHui02.setVisibility(View.VISIBLE);
			textMan02.setText(youHuiMan02);
			textJian02.setText(youHuiJian02);
		} else {
			layoutYouHui02.setVisibility(View.GONE);
		}
	}

	/**
	 * A state-saving pager adapter over a fixed, ordered list of prebuilt fragments. getItem
	 * returns the list entry at the given position rather than creating a new fragment.
	 */
	private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

		private FragmentManager fm;
		private ArrayList<Fragment> fragments;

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
			// Returning POSITION_NONE for every object makes each notifyDataSetChanged treat all
			// current pages as gone. The pager then destroys them and asks getItem again.
			return POSITION_NONE;
		}

		/**
		 * Commits the removals and runs them with executePendingTransactions before swapping the
		 * list. This way the old fragments have left the manager by the time notifyDataSetChanged
		 * rebuilds the pages.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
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

		/**
		 * This runs both for swipes and for setCurrentItem calls from the radio listener. Checking
		 * the radio in chingeIndexView can fire onCheckedChanged, which asks for the page that is
		 * already showing.
		 */
		@Override
		public void onPageSelected(int position) {
			chingeIndexView(position);
			setVisible(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked button id to a pager index. Any other id, such as -1 when the group
			// is cleared, is ignored.
			switch (checkedId) {
			case R.id.group_waimai_product_pro:
				pagerProduct.setCurrentItem(0);
				break;
			case R.id.group_waimai_product_pingjia:
				pagerProduct.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * INVISIBLE rather than GONE keeps each underline's space in the layout, so the tab row does
	 * not shift when switching. Positions other than 0 and 1 change nothing.
	 */
	private void setVisible(int postion) {
		switch (postion) {
		case 0:
			viewGroupProduct.setVisibility(View.VISIBLE);
			viewGroupPingJia.setVisibility(View.INVISIBLE);
			break;
		case 1:
			viewGroupProduct.setVisibility(View.INVISIBLE);
			viewGroupPingJia.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * First unchecks every radio, then checks the one at index. For example, index 1 clears both
	 * and then checks radioPingJia. An index of 2 or more leaves none checked.
	 */
	private void chingeIndexView(int index) {
		for (int i = 0; i < titleText.length; i++) {
			titleText[i].setChecked(false);
		}

		if (index < titleText.length) {
			titleText[index].setChecked(true);
		}
	}
}
