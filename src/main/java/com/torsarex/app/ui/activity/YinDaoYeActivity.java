/*
 * Shows a four-page intro in a ViewPager with a row of indicator dots, and opens WaiMaiActivity
 * when the last page is tapped. initViewsAndEvents runs initViews before initDots, because the
 * number of dots is taken from views.size(). Each page change goes through onPageSelected to
 * setCurDot, which moves the green highlight and keeps currentIndex as the highlighted dot.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.ui.adapter.IndexGuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：引导页
 */
public class YinDaoYeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPagerYD;
	private IndexGuideViewPagerAdapter vpAdapter;
	private List<View> views;
	// 底部小点图片
	private ImageView[] dots;
	// 记录当前选中位置
	private int currentIndex;

	public static void actionStart(Context context) {
		Intent i = new Intent(context, YinDaoYeActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_yindaoye;
	}

	@Override
	protected void initViewsAndEvents() {
		viewPagerYD = $(R.id.viewpager);
		initViews();
		initDots();
	}

	/**
	 * 描述：底部小点
	 * 
	 * @return : void
	 */
	private void initDots() {
		LinearLayout ll = findViewById(R.id.ll);
		// The dots are the first views.size() children of ll, so the layout needs at least four
		// ImageView children there.
		dots = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			// All dots are disabled; which dot is current is shown only by its image resource.
			dots[i].setEnabled(false); // 都设为false
			dots[i].setTag(i);
		}
		currentIndex = 0;
		// Page 0 starts highlighted; the other dots keep the image set in the layout until a page
		// change sets them white.
		dots[currentIndex].setImageResource(R.drawable.indicator_green);
	}

	/**
	 * 描述：初始化引导页图片
	 * 
	 * @return : void
	 */
	public void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<>();
		views.add(inflater.inflate(R.layout.item_yindaoye_one, null));
		views.add(inflater.inflate(R.layout.item_yindaoye_two, null));
		views.add(inflater.inflate(R.layout.item_yindaoye_three, null));
		// Only this last page gets a click listener, so only tapping it leaves the guide.
		View finishView = inflater.inflate(R.layout.item_yindaoye_four, null);
		views.add(finishView);
		finishView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(YinDaoYeActivity.this, WaiMaiActivity.class));
				// Finishing the guide means going back from WaiMaiActivity does not return to it.
				finish();
			}
		});
		vpAdapter = new IndexGuideViewPagerAdapter(views);
		viewPagerYD.setAdapter(vpAdapter);
		viewPagerYD.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
	}

	/**
	 * 设置当前页面的位置
	 */
	private void setCurDot(int positon) {
		// Out-of-range positions and reselecting the current page are ignored. Moving from page 0
		// to 2 turns dot 2 green and dot 0 white, then sets currentIndex to 2.
		if (positon < 0 || positon > views.size() - 1 || currentIndex == positon) {
			return;
		}
		System.out.println("positon = " + positon);
		dots[positon].setImageResource(R.drawable.indicator_green);
		System.out.println("currentIndex = " + currentIndex);
		dots[currentIndex].setImageResource(R.drawable.indicator_white);
		currentIndex = positon;
	}
}
