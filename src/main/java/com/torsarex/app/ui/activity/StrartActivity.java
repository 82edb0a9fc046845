package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.StartModel;
import com.torsarex.app.utils.ImageLoaderHelper;

/**
 * 启动界面 欢迎界面
 */
public class StrartActivity extends Activity {

	private ImageView ivStartWelcome; // 欢迎界面图片

	private TextView textTime;
	private LinearLayout layoutTime;

	private Handler mHandler = new Handler();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		context = this;
		init();

	}

	private void init() {
		ivStartWelcome = findViewById(R.id.img_start_welcome);
		textTime = findViewById(R.id.text_start_time);
		layoutTime = findViewById(R.id.layout_start_time);
		// The countdown row stays hidden until the welcome image request answers and the
		// countdown starts.
		layoutTime.setVisibility(View.GONE);
		getStartDate();

	}

	/**
	 * Every answer starts the countdown that leaves this screen; a failure only leaves the image
	 * unshown.
	 */
	private void getStartDate() {
		RequestApi.getStartDate(new RequestApi.ResponseMoldel<StartModel>() {

			@Override
			public void onSuccess(final StartModel model) {
				final String linkUrl = model.getResultUrl();

				ImageLoaderHelper.displayImageViewPlaceHolderForListener(StrartActivity.this, model.getImgUrl(), ivStartWelcome);
				countDown();
				ivStartWelcome.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
						// Names the browser component where the device has it; otherwise the
						// system picks a handler for the link.
						it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						if (getPackageManager().resolveActivity(it, 0) == null) {
							it.setComponent(null);
						}
						startActivity(it);
					}
				});
			}

			@Override
			public void onTokenFail() {
				countDown();
			}

			@Override
			public void onFailure(int errCode, String msg) {
				countDown();
			}
		});
	}

	/**
	 * Seconds left on the welcome screen. The digits 6, 5, 4, 3, 2, 1 are shown, and navigation
	 * runs about 6 s after the image request answers.
	 */
	int time = 6;

	private void countDown() {
		layoutTime.setVisibility(View.VISIBLE);
		textTime.setText(time + "");
		if (time > 0 && !isFinishing()) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					// On the tick after 1 is shown, the screen leaves instead of showing 0.
					if (time - 1 == 0) {

						layoutTime.setVisibility(View.GONE);

						// 首次启动进入引导页，否则进入主界面
						if (CustomPreferences.isFirstInit()) {
							YinDaoYeActivity.actionStart(StrartActivity.this);
							// The flag is cleared after the guide starts, so the guide appears
							// only on the first launch.
							CustomPreferences.setFirstInit(false);
							finish();
						} else {
							startActivity(new Intent(StrartActivity.this, WaiMaiActivity.class));
							finish();
						}

					} else {
						time = time - 1;
						countDown();
					}
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);

	}

}
