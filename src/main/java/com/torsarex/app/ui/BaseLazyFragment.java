package com.torsarex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.ui.widgets.CustomToast;
import com.torsarex.app.ui.widgets.TitleBarView;
import com.torsarex.app.utils.DialogUtil;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments, with lazy loading: onFirstUserVisible runs once, the first time the
 * fragment is shown (inside a ViewPager when it becomes the current page, elsewhere once its view
 * exists); then onUserVisible / onUserInvisible on later shows and hides. onFirstUserVisible is
 * posted, so fragment transactions committed in initViewsAndEvents have run by then.
 */
public abstract class BaseLazyFragment extends Fragment {

	protected Context mContext;
	protected DialogUtil mDialog;
	protected CustomToast mToast;

	private final Handler mLazyHandler = new Handler(Looper.getMainLooper());
	private View mRootView;
	private boolean mFirstShown;
	private boolean mResumedOnce;

	private final Runnable mFirstVisible = new Runnable() {
		@Override
		public void run() {
			if (!mFirstShown && mRootView != null && getUserVisibleHint()) {
				mFirstShown = true;
				onFirstUserVisible();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mDialog = new DialogUtil(activity);
		mToast = new CustomToast(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getContentViewLayoutID(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRootView = view;
		initViewsAndEvents();
		mLazyHandler.post(mFirstVisible);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (mRootView == null) {
			return;
		}
		if (!mFirstShown) {
			if (isVisibleToUser) {
				mLazyHandler.post(mFirstVisible);
			}
		} else if (isVisibleToUser) {
			onUserVisible();
		} else {
			onUserInvisible();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mToast.onResume();
		if (mResumedOnce && mFirstShown && getUserVisibleHint()) {
			onUserVisible();
		}
		mResumedOnce = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		mToast.onPause();
		if (mFirstShown && getUserVisibleHint()) {
			onUserInvisible();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRootView = null;
		mLazyHandler.removeCallbacks(mFirstVisible);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mToast.cancel();
	}

	protected abstract int getContentViewLayoutID();

	protected abstract void initViewsAndEvents();

	protected abstract void onFirstUserVisible();

	protected abstract void onUserVisible();

	protected abstract void onUserInvisible();

	public void onEventMainThread(EventCenter eventCenter) {
		onEventComming(eventCenter);
	}

	protected void onEventComming(EventCenter eventCenter) {
	}

	public <T extends View> T $(int id) {
		return $(mRootView, id);
	}

	public <T extends View> T $(int id, View.OnClickListener listener) {
		return $(mRootView, id, listener);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	public <T extends View> T $(View parent, int id, View.OnClickListener listener) {
		T view = $(parent, id);
		view.setOnClickListener(listener);
		return view;
	}

	/** Sets up the layout's TitleBarView, back button shown; returns it. */
	public TitleBarView initTitleBar(String title) {
		return TitleBarView.init(mRootView, getActivity(), title, true);
	}
}
