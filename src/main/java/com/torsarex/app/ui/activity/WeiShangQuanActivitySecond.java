/*
 * Shows a paged feed of posts in a PushPullList, reloading from the first page whenever the
 * activity resumes and appending further pages when the list asks for more. getDate and
 * onRefreshOrMore share currPage and listWSQ: getDate counts up from a reset currPage and builds a
 * fresh adapter over listWSQ, while load-more counts up again, appends to the same list and
 * notifies that adapter. The publish button opens the photo chooser when stored user info exists,
 * otherwise the login screen.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListWSQModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.model.WSQModel;
import com.torsarex.app.newLoadMore.PushPullList;
import com.torsarex.app.newLoadMore.PushPullListListener;
import com.torsarex.app.ui.adapter.WSQAdapter;

import java.util.ArrayList;

/**
 * 微商圈页面
 */
public class WeiShangQuanActivitySecond extends Activity implements View.OnClickListener, PushPullListListener {

	// 全局变量声明
	private PushPullList listViewContext;

	private LinearLayout layoutFaBu;
	private int currPage = 0;
	private ArrayList<WSQModel> listWSQ;
	private WSQAdapter adapter;
	/**
	 * Page size sent with every request; currPage holds the number of the last page asked for,
	 * counted from 1.
	 */
	private int currPageCount = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mjweishangquan);

		init();

		clickListener();
	}

	/** 设置监听事件 */
	private void clickListener() {
		layoutFaBu.setOnClickListener(this);
	}

	/** 初始化 ; return : void */
	@SuppressWarnings("static-access")
	private void init() {
		listWSQ = new ArrayList<WSQModel>();
		layoutFaBu = findViewById(R.id.layout_wsq_fabu);

		listViewContext = findViewById(R.id.listview_wsq);
		// Registers this activity as the load-more listener, so the list calls onRefreshOrMore
		// when it wants the next page.
		listViewContext.setDoMoreWhenBottom(true);
		listViewContext.setOnMoreListener(this);
	}

	/** 获取微上圈数据 ; return : void */
	private void getDate() {
		// onResume sets currPage to 0 first, so this call asks for page 1.
		currPage += 1;
		RequestApi.getWSQDate(currPage, currPageCount, new RequestApi.ResponseMoldel<ListWSQModel>() {

			@Override
			public void onTokenFail() {

			}

			@Override
			public void onSuccess(ListWSQModel data) {
				ArrayList<WSQModel> listw = data.getListWSQModel();
				// getDate loads page 1, so it replaces the rows; load-more appends the next pages.
				listWSQ.clear();
				for (int i = 0; i < listw.size(); i++) {
					listWSQ.add(listw.get(i));
				}

				// The adapter wraps listWSQ itself, so rows that load-more appends later show up
				// after notifyDataSetChanged without building a new adapter.
				adapter = new WSQAdapter(WeiShangQuanActivitySecond.this, listWSQ);
				listViewContext.setAdapter(adapter);
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				// On failure the rows already shown stay as they are.
				Toast.makeText(WeiShangQuanActivitySecond.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_wsq_fabu:
			// Null user info means no one is logged in, so the login screen opens instead of
			// publishing.
			UserInfoModel user = CustomPreferences.getUserInfo();
			if (user == null) {
				LoginActivity.actionStart(this);
			} else {
				startActivity(new Intent(WeiShangQuanActivitySecond.this, ChoosePhotoSecondActivity.class));
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs right after onCreate and on every return (e.g. from publishing), reloading from page 1.
		currPage = 0;
		getDate();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onRefreshOrMore(PushPullList dynamicListView, boolean isRefresh) {
		// A pull-to-refresh call does nothing here; the list is reloaded from page 1 only in
		// onResume.
		if (!isRefresh) {
			currPage += 1;
			RequestApi.getWSQDate(currPage, currPageCount, new RequestApi.ResponseMoldel<ListWSQModel>() {

				@Override
				public void onTokenFail() {
				}

				@Override
				public void onSuccess(ListWSQModel data) {
					ArrayList<WSQModel> listw = data.getListWSQModel();
					for (int i = 0; i < listw.size(); i++) {
						listWSQ.add(listw.get(i));
					}
					adapter.notifyDataSetChanged();
					// doneMore runs on success and on failure, so the list leaves its loading
					// state either way and can ask for more again.
					listViewContext.doneMore();
				}

				@Override
				public void onFailure(int code, String errorMsg) {
					// The page was not loaded: the next load-more asks for it again.
					currPage -= 1;
					listViewContext.doneMore();
					Toast.makeText(WeiShangQuanActivitySecond.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
		return false;
	}
}
