/*
 * Shows the category tab: a category list on the left and a ProductListFragment in
 * R.id.frameLayout, which shows the products of the chosen category. Picking a category in
 * TypeListAdapter passes its id to that fragment's selectType. On first visibility the cached
 * category list from CustomPreferences is shown, and then a fresh list is requested; the response
 * is cached and replaces the adapter's list. The category state view shows its loading and error
 * states only when nothing was cached.
 */
package com.torsarex.app.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListTypeModel;
import com.torsarex.app.model.TypeModel;
import com.torsarex.app.ui.BaseLazyFragment;
import com.torsarex.app.ui.adapter.TypeListAdapter;
import com.torsarex.app.ui.widgets.MainTitleView;
import com.torsarex.app.ui.widgets.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表页面
 */
public class MainTabTypeFragment extends BaseLazyFragment {

	public static MainTabTypeFragment newInstance() {
		MainTabTypeFragment newFragment = new MainTabTypeFragment();
		return newFragment;
	}

	/** 标题控件 */
	MainTitleView mainTitleView;

	ProductListFragment productListFragment;

	TypeListAdapter mAdapter;

	/** 左侧分类标签布局 */
	MultiStateView multiStateViewType;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_tab_type;
	}

	@Override
	protected void initViewsAndEvents() {
		mainTitleView = $(R.id.mainTitleView);
		mainTitleView.setTitleText(getString(R.string.main_text_tab2));
		// The product fragment is created before the category list, so onSelect always has a
		// fragment to call.
		setListFragment();

		initTypeRecyclerView();
	}

	private void setListFragment() {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		productListFragment = new ProductListFragment();
		transaction.replace(R.id.frameLayout, productListFragment);
		transaction.commit();
	}

	public void initTypeRecyclerView() {
		RecyclerView recyclerViewType = $(R.id.recyclerViewType);
		multiStateViewType = $(R.id.multiStateViewType);
		mAdapter = new TypeListAdapter(mContext);

		mAdapter.setOnTypeListSelectListener(new TypeListAdapter.OnTypeListSelectListener() {

			@Override
			public void onSelect(TypeModel model) {
				// For the prepended "全部" entry, the id passed is "-1".
				productListFragment.selectType(model.getId());
			}
		});

		LinearLayoutManager linManager = new LinearLayoutManager(mContext);
		recyclerViewType.setLayoutManager(linManager);
		recyclerViewType.setAdapter(mAdapter);

		// Retry (shown only when nothing was cached) drives the state view like a first load.
		multiStateViewType.getView(MultiStateView.VIEW_STATE_ERROR)
				.findViewById(R.id.retry)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						loadTypeData(false);
					}
				});
	}

	/**
	 * When showRemind is true, cached data is already on screen. The request then runs in the
	 * background without touching the state view, and a failure leaves the cached list in place.
	 */
	private void loadTypeData(final boolean showRemind) {
		if (!showRemind) {
			multiStateViewType
					.setViewState(MultiStateView.VIEW_STATE_LOADING);
		}
		RequestApi.getTypeList("0", new RequestApi.ResponseMoldel<ListTypeModel>() {

			@Override
			public void onTokenFail() {

			}

			@Override
			public void onSuccess(ListTypeModel data) {
				if (!showRemind) {
					multiStateViewType
							.setViewState(MultiStateView.VIEW_STATE_CONTENT);
				}
				// The fresh list is cached before display, so the next first visit can show it at
				// once.
				CustomPreferences.setTypeProdListData(data.getTypeList());
				setList(data.getTypeList());
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				if (!showRemind) {
					multiStateViewType
							.setViewState(MultiStateView.VIEW_STATE_ERROR);
				}
			}
		});
	}

	/**
	 * Returns true only when a cached list was found and shown; onFirstUserVisible passes this on
	 * as showRemind.
	 */
	public boolean loadLocalData() {
		boolean result = false;
		List<TypeModel> list = CustomPreferences.getTypeProdListData();
		if (list != null) {
			setList(list);
			result = true;
		}
		return result;
	}

	public void setList(List<TypeModel> list) {
		// A new list is built on every call, so the cached or server list is not changed. For
		// example, a response with 3 categories gives the adapter 4 entries, with "全部" at index 0.
		List<TypeModel> newList = new ArrayList<TypeModel>();

		// 第一项为全部
		TypeModel model = new TypeModel();
		model.setId("-1");
		model.setName("全部");
		newList.add(model);

		newList.addAll(list);
		mAdapter.setList(newList);
	}

	@Override
	protected void onFirstUserVisible() {
		// With no cache, loadLocalData returns false, so loadTypeData shows the loading view and
		// then content or error. With a cache, the state view is left as it is.
		boolean showRemind = loadLocalData();

		loadTypeData(showRemind);
	}

	@Override
	protected void onUserVisible() {

	}

	@Override
	protected void onUserInvisible() {

	}
}
