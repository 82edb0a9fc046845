/*
 * Wraps a ViewPager whose adapter makes one centre-cropped ImageView per BannerViewData, loaded
 * through ImageLoaderHelper. Taps are forwarded with the page index and its item. mData is shared
 * by the adapter and the auto-play Runnable; setData swaps it, and because getItemPosition returns
 * POSITION_NONE, every page is rebuilt. onResume posts mNext, which advances one page and reposts
 * itself, and onPause removes it, so the owner must call both.
 */
package com.torsarex.app.ui.widgets.bannerpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: pages through setData's images, a tap reports the page to the OnBannerListener.
 * Between onResume and onPause it moves on to the next page every few seconds.
 */
public class BannerPager extends FrameLayout {

	public interface OnBannerListener {
		void onClick(int position, BannerViewData obj);
	}

	private static final long PLAY_DELAY = 4000;

	private final ViewPager mPager;
	private List<BannerViewData> mData = new ArrayList<>();
	private OnBannerListener mListener;
	/**
	 * Guards onResume against posting a second copy of mNext, which would make the pages advance
	 * twice as often.
	 */
	private boolean mPlaying;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mData.size() > 1) {
				// Wraps from the last page to the first, e.g. with 3 pages, page 2 goes to 0. With
				// one page or none, nothing moves.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mData.size());
			}
			// Reposts itself every time; only onPause ends the loop.
			postDelayed(this, PLAY_DELAY);
		}
	};

	public BannerPager(Context context) {
		this(context, null);
	}

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mData.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The URL is read from the list at the time the page is built.
				ImageLoaderHelper.displayImageViewPlaceHolderForListener(getContext(), mData.get(position).getImgUrl(), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							// The position captured at creation indexes the current mData; setData
							// rebuilds the pages, so the two stay in step.
							mListener.onClick(position, mData.get(position));
						}
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// Makes the pager drop and recreate every page on notifyDataSetChanged, so new
				// data replaces old images at the same positions.
				return POSITION_NONE;
			}
		});
	}

	public void setOnBannerListener(OnBannerListener listener) {
		mListener = listener;
	}

	public void setData(List<BannerViewData> data) {
		// The given list is kept as it is, not copied; null becomes an empty list.
		mData = data != null ? data : new ArrayList<BannerViewData>();
		mPager.getAdapter().notifyDataSetChanged();
	}

	public void onResume() {
		if (!mPlaying) {
			mPlaying = true;
			postDelayed(mNext, PLAY_DELAY);
		}
	}

	public void onPause() {
		mPlaying = false;
		removeCallbacks(mNext);
	}
}
