package com.torsarex.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.ui.widgets.CustomToast;
import com.torsarex.app.ui.widgets.TitleBarView;
import com.torsarex.app.utils.AppManager;
import com.torsarex.app.utils.DialogUtil;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens. onCreate reads the extras (an empty Bundle when there are none),
 * sets the layout and then calls initViewsAndEvents. Every instance listens on EventBus for
 * EventCenter events; event -1 closes the screen.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context mContext;
	protected CustomToast mToast;
	protected DialogUtil mDialog;
	/** Bound to the main looper, so worker threads may post to it. */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mToast = new CustomToast(this);
		mDialog = new DialogUtil(this);
		AppManager.getAppManager().addActivity(this);
		EventBus.getDefault().register(this);

		Bundle extras = getIntent().getExtras();
		getBundleExtras(extras != null ? extras : new Bundle());
		setContentView(getContentViewLayoutID());
		initViewsAndEvents();
	}

	protected abstract void getBundleExtras(Bundle extras);

	protected abstract int getContentViewLayoutID();

	protected abstract void initViewsAndEvents();

	public void onEventMainThread(EventCenter eventCenter) {
		onEventComming(eventCenter);
	}

	/** Subclasses call super, so event -1 (close all screens) still finishes them. */
	protected void onEventComming(EventCenter eventCenter) {
		if (eventCenter.getEventCode() == EventCenter.EVENTCODE_CLOSE_ALL_ACTIVITY) {
			finish();
		}
	}

	public Context getContext() {
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		return (T) findViewById(id);
	}

	public <T extends View> T $(int id, View.OnClickListener listener) {
		T view = $(id);
		view.setOnClickListener(listener);
		return view;
	}

	/** Sets up the layout's TitleBarView; its back button finishes the screen. */
	public TitleBarView initTitleBar(String title, boolean showBack) {
		return TitleBarView.init(getWindow().getDecorView(), this, title, showBack);
	}

	public TitleBarView initTitleBar(int titleRes, boolean showBack) {
		return initTitleBar(getString(titleRes), showBack);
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
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		AppManager.getAppManager().removeActivity(this);
		mToast.cancel();
		mHandler.removeCallbacksAndMessages(null);
	}
}
