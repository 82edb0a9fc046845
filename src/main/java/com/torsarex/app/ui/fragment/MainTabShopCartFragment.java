/*
 * Shows the shopping-cart tab: a pull-to-refresh list of cart items backed by ShopCartAdapter and
 * driven by PullRefreshAndLoadMoreHelper, a select-all toggle, a total price, and delete and
 * checkout buttons. Guests see a no-login layout. Once a user is stored, or a login event arrives,
 * loadData fetches the whole cart as one page. Quantity edits stay in the adapter, marked by
 * isChangeCart, and are sent to the server either when the tab is hidden or before checkout. A
 * cart-update event that arrives while the tab is hidden sets needUpdate, so the reload waits for
 * onUserVisible.
 */
package com.torsarex.app.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ListShopCartModel;
import com.torsarex.app.model.ShopCartModel;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.ui.BaseLazyFragment;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.OrderCommitActivity;
import com.torsarex.app.ui.adapter.ShopCartAdapter;
import com.torsarex.app.ui.widgets.MainTitleView;
import com.torsarex.app.ui.widgets.MultiStateView;
import com.torsarex.app.ui.widgets.ptr.PtrClassicFrameLayout;
import com.torsarex.app.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.utils.CommonUtils;
import com.torsarex.app.utils.PullRefreshAndLoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车页面
 */
public class MainTabShopCartFragment extends BaseLazyFragment {

	public static MainTabShopCartFragment newInstance() {
		MainTabShopCartFragment newFragment = new MainTabShopCartFragment();
		return newFragment;
	}

	/** 标题控件 */
	MainTitleView mainTitleView;

	MultiStateView multiStateView;

	PtrClassicFrameLayout ptrFrame;

	/** 未登錄布局 */
	RelativeLayout relNoLogin;

	TextView textToLogin;

	/** 总价布局 */
	LinearLayout linTotalPrice;

	/** 是否显示总价 */
	boolean isShowPrice = true;

	/** 全选布局 */
	View linCheckAll;

	/** 全选图标 */
	ImageView imgCheckAll;

	/** 总价控件 */
	TextView textTotalPrice;

	/** 提交或删除按钮 */
	TextView textSubmitordelete;

	/** 编辑按钮 */
	TextView textEdit;

	ShopCartAdapter mAdapter;

	PullRefreshAndLoadMoreHelper mPLHelper;

	/** 是否需要更新 */
	boolean needUpdate = false;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_tab_shopcart;
	}

	@Override
	protected void initViewsAndEvents() {
		mainTitleView = $(R.id.mainTitleView);
		mainTitleView.setTitleText(getString(R.string.main_text_tab4));

		initView();
		setListener();
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {
		super.onEventComming(eventCenter);
		// A cart update reloads from page 1 right away if this tab is visible. Otherwise needUpdate
		// defers the reload to onUserVisible.
		if (eventCenter.getEventCode() == EventCenter.EVENTCODE_CART_NEED_UPDATE) {
			if (getUserVisibleHint()) {
				mPLHelper.resetView();
				mPLHelper.loadingStart(1);
				needUpdate = false;
			} else {
				needUpdate = true;
			}
		}
		// A login hides the no-login layout and loads the cart without checking the stored user.
		if (eventCenter.getEventCode() == EventCenter.EVENTCODE_LOGIN_SUCCESS) {
			relNoLogin.setVisibility(View.GONE);
			mPLHelper.loadingStart(1);
		}
	}

	@Override
	protected void onFirstUserVisible() {
		// A guest sees the no-login layout and no cart request is made.
		UserInfoModel user = CustomPreferences.getUserInfo();
		if (user == null) {
			relNoLogin.setVisibility(View.VISIBLE);
			return;
		}

		relNoLogin.setVisibility(View.GONE);
		mPLHelper.loadingStart(1);
	}

	@Override
	protected void onUserVisible() {
		if (needUpdate) {
			mPLHelper.resetView();
			mPLHelper.loadingStart(1);
			needUpdate = false;
		}
	}

	@Override
	protected void onUserInvisible() {
		// Hiding the tab pushes edited quantities with toPay false: no dialog is shown and errors
		// stay silent. The adapter flag is cleared only on success, so a failed push is sent again
		// the next time the tab is hidden or at checkout.
		if (mAdapter.isChangeCart()) {
			updateCartNumber(false);
		}
	}

	private void initView() {
		PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
		RecyclerView recyclerView = $(R.id.recyclerView);
		multiStateView = $(R.id.multiStateView);
		relNoLogin = $(R.id.relNoLogin);
		textToLogin = $(R.id.textToLogin);
		linTotalPrice = $(R.id.linTotalPrice);
		linCheckAll = $(R.id.linCheckAll);
		imgCheckAll = $(R.id.imgCheckAll);
		textTotalPrice = $(R.id.textTotalPrice);
		textSubmitordelete = $(R.id.textSubmitordelete);
		textEdit = $(R.id.textEdit);

		mAdapter = new ShopCartAdapter(getActivity());

		mPLHelper = new PullRefreshAndLoadMoreHelper<ShopCartModel>(mContext,
				recyclerView, mAdapter,
				new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {

					@Override
					public void loadListData(int page) {
						// The page number is not used; loadData always fetches the whole cart and
						// reports it as page 1.
						loadData();
					}

					@Override
					public boolean checkCanDoRefresh() {
						// Pull-to-refresh is allowed at any time.
						return true;
					}
				});
		mPLHelper.addPullToRefrensh(ptrFrame);
		mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);

	}

	public void setListener() {
		textToLogin.setOnClickListener(mOnClickListener);
		linCheckAll.setOnClickListener(mOnClickListener);
		textEdit.setOnClickListener(mOnClickListener);
		textSubmitordelete.setOnClickListener(mOnClickListener);
		mAdapter.setListener(mAdapterListener);
	}

	ShopCartAdapter.CartAdapterListener mAdapterListener = new ShopCartAdapter.CartAdapterListener() {

		@Override
		public void changeListener() {
			// Called by the adapter when checks or the list change. It syncs the select-all icon
			// and the total, and hides the edit button when the cart is empty.
			if (mAdapter.isAllCheck()) {
				imgCheckAll.setImageResource(R.drawable.shops_check);
			} else {
				imgCheckAll.setImageResource(R.drawable.shops_no_check);
			}
			setTotalPrice();

			if (mAdapter.getList().size() == 0) {
				textEdit.setVisibility(View.GONE);
			} else {
				textEdit.setVisibility(View.VISIBLE);
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textEdit:
				// Despite its name, textEdit deletes: after confirmation, every currently selected
				// item is removed.
				mDialog.showConfirmDialog(null, "是否确定删除?", new Runnable() {

					@Override
					public void run() {
						deleteCart(mAdapter.getSelectList());
					}
				});

				break;
			case R.id.textSubmitordelete:
				List<ShopCartModel> shops = mAdapter.getSelectList();
				// Checkout needs at least one selected item; a null or empty selection only shows
				// a toast.
				if (null == shops || shops.size() <= 0) {
					Toast.makeText(mContext, R.string.shopcart_empty,
							Toast.LENGTH_LONG).show();
					return;
				}
				// Unsent quantity edits go first with toPay true, so the order screen opens only
				// after the server has accepted the new numbers; without edits it opens at once.
				if (mAdapter.isChangeCart()) {
					updateCartNumber(true);
				} else {
					toOrderCommit();
				}
				break;
			case R.id.textToLogin:
				LoginActivity.actionStart(getActivity());
				break;
			case R.id.linCheckAll:
				mAdapter.setAllCheck(!mAdapter.isAllCheck());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交订单
	 */
	public void toOrderCommit() {
		// The selected items are handed over with the quantities the adapter currently holds.
		List<ShopCartModel> shops = mAdapter.getSelectList();
		OrderCommitActivity.actionStart(mContext, shops);
	}

	public void loadData() {
		RequestApi.getShoppingCart(new RequestApi.ResponseMoldel<ListShopCartModel>() {

			@Override
			public void onTokenFail() {
				mDialog.showTokenFailDialog();
			}

			@Override
			public void onSuccess(ListShopCartModel data) {
				// The whole cart is passed as page 1, matching loadListData, which ignores paging.
				mPLHelper.loadingSuccess(data.getShoppingCartList(), 1);
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				mPLHelper.loadingFail(errorMsg);
			}
		});
	}

	/**
	 * 更新商品数量
	 * 
	 * @param toPay
	 *            更新后是否转到提交订单
	 */
	public void updateCartNumber(final boolean toPay) {
		// Only the checkout path shows a loading dialog; the silent path from onUserInvisible
		// shows nothing.
		if (toPay) {
			mDialog.showLoadingDialog();
		}

		// The whole list is sent, not only the selected items, so every edited quantity is saved.
		List<ShopCartModel> shops = mAdapter.getList();

		RequestApi.updateShoppingCartNumber(shops,
				new RequestApi.ResponseMoldel<Object>() {

					@Override
					public void onTokenFail() {
						if (toPay) {
							mDialog.showTokenFailDialog();
						}
					}

					@Override
					public void onSuccess(Object data) {
						// Clearing the flag stops onUserInvisible and the checkout path from
						// sending the same quantities again.
						mAdapter.setChangeCart(false);
						if (toPay) {
							mDialog.closeDialog();
							toOrderCommit();
						}
					}

					@Override
					public void onFailure(int code, String errorMsg) {
						if (toPay) {
							mDialog.closeDialog();
							mToast.showMessage(errorMsg,
									1000);
						}
					}
				});

	}

	/**
	 * 删除购物车
	 * 
	 * @param list
	 */
	public void deleteCart(List<ShopCartModel> list) {

		// The ids are gathered in selection order; with an empty selection this list is also
		// empty.
		List<String> ids = new ArrayList<String>();

		for (ShopCartModel model : list) {
			ids.add(model.getShoppingCartId());
		}

		RequestApi.deleteShoppingCart(ids, new RequestApi.ResponseMoldel<Object>() {

			@Override
			public void onTokenFail() {
				mDialog.showTokenFailDialog();
			}

			@Override
			public void onSuccess(Object data) {
				mDialog.closeDialog();
				// Select-all is cleared and the list is reloaded from page 1, so deleted items
				// disappear and the total is recomputed.
				mAdapter.setAllCheck(false);
				mPLHelper.resetView();
				mPLHelper
						.loadingStart(1);
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				// A failed delete switches the whole list area to the error state.
				multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
			}
		});

	}

	public void setTotalPrice() {
		if (isShowPrice) {
			// The adapter computes the total; it is formatted and followed by the currency-unit
			// string.
			double totalPrice = mAdapter.getTotalPrice();
			textTotalPrice.setText(CommonUtils.formatDouble(totalPrice)
					+ getString(R.string.yuan));
		}
	}

}
