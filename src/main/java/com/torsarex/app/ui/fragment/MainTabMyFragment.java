/*
 * Shows the "my" tab: a header that switches between a login prompt and the stored user's picture,
 * name and account number, plus a set of entries that open other screens. initViewsAndEvents draws
 * the header from CustomPreferences.getUserInfo, and onEventComming redraws it on a login-success
 * or user-info-update event. On first visibility, a logged-in user's profile is fetched, merged
 * into the stored user and saved, then announced with the update event, which comes back through
 * onEventComming to refresh the header. Each tap reads the stored user again and sends guests to
 * login for the entries that need an account.
 */
package com.torsarex.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.ui.BaseLazyFragment;
import com.torsarex.app.ui.activity.AddrManagerActivity;
import com.torsarex.app.ui.activity.FeedbackActivity;
import com.torsarex.app.ui.activity.HelpAboutActivity;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.MyWishActivity;
import com.torsarex.app.ui.activity.OrderActivity;
import com.torsarex.app.ui.activity.PersonnalInformationActivity;
import com.torsarex.app.ui.activity.SettingActivity;
import com.torsarex.app.ui.widgets.MainTitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 我的页面
 */
public class MainTabMyFragment extends BaseLazyFragment {

	public static MainTabMyFragment newInstance() {
		MainTabMyFragment newFragment = new MainTabMyFragment();
		return newFragment;
	}

	/** 标题控件 */
	MainTitleView mainTitleView;

	/** 个人信息布局 */
	View linPersonalInfo;

	/** 文字登陆控件 */
	View textLogin;

	/** 头像控件 */
	ImageView imgHead;

	/** 用户名控件 */
	TextView textUserName;

	/** 用户联系方式控件 */
	TextView textContactPhone;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_tab_my;
	}

	@Override
	protected void initViewsAndEvents() {
		mainTitleView = $(R.id.mainTitleView);
		mainTitleView.setTitleText(getString(R.string.main_text_tab5));
		linPersonalInfo = $(R.id.linPersonalInfo);

		// textLogin and imgHead keep their references because updateLayoutForUserInfoChange
		// toggles or redraws them; the layouts bound below only need the click listener.
		textLogin = $(R.id.textLogin, clickListener);
		imgHead = $(R.id.imgHead, clickListener);
		textUserName = $(R.id.textUserName);
		textContactPhone = $(R.id.textContactPhone);
		$(R.id.linGerenxinxi, clickListener);
		$(R.id.linWoddingdan, clickListener);
		$(R.id.linShoucang, clickListener);
		$(R.id.linDizhiguanli, clickListener);
		$(R.id.linBangzhu, clickListener);
		$(R.id.linGuanyu, clickListener);
		$(R.id.linYijian, clickListener);
		$(R.id.linShezhi, clickListener);

		// Draws the header once from the stored user, so it is right before any event arrives; the
		// header fields must be bound above first, since this call dereferences them.
		updateLayoutForUserInfoChange();

	}

	/**
	 * 登录或用户信息改变，更改界面
	 */
	public void updateLayoutForUserInfoChange() {
		// A null stored user means logged out: the info block is hidden, the login text is shown
		// and the head image falls back to a fixed launcher drawable. Otherwise ImageLoader fills
		// the head from the user's image URL, and the account number is shown in the contact-phone
		// field.
		UserInfoModel user = CustomPreferences.getUserInfo();
		if (user == null) {
			linPersonalInfo.setVisibility(View.GONE);
			textLogin.setVisibility(View.VISIBLE);
			imgHead.setImageResource(com.easemob.easeui.R.drawable.ic_launcher);
		} else {
			linPersonalInfo.setVisibility(View.VISIBLE);
			textLogin.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(user.getImageUrl(), imgHead);
			textUserName.setText(user.getUserName());
			textContactPhone.setText(user.getAccountNo());
		}
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {
		super.onEventComming(eventCenter);
		// A login and a profile update both redraw the header. The update is what getUserInfo posts after saving
		// fresh profile data.
		switch (eventCenter.getEventCode()) {
		case EventCenter.EVENTCODE_LOGIN_SUCCESS:
		case EventCenter.EVENTCODE_USER_INFO_UPDATE:
			updateLayoutForUserInfoChange();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFirstUserVisible() {
		// Only a stored user triggers the profile request; a guest makes no network call here.
		if (CustomPreferences.getUserInfo() != null) getUserInfo();
	}

	@Override
	protected void onUserVisible() {

	}

	@Override
	protected void onUserInvisible() {

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The user is read at click time rather than cached, so a login or logout since the
			// view was built is respected.
			UserInfoModel user = CustomPreferences.getUserInfo();
			// 这些入口需要先登录
			switch (v.getId()) {
			case R.id.imgHead:
			case R.id.linGerenxinxi:
			case R.id.linWoddingdan:
			case R.id.linShoucang:
			case R.id.linDizhiguanli:
			case R.id.linYijian:
				if (user == null) {
					LoginActivity.actionStart(mContext);
					return;
				}
			}

			switch (v.getId()) {
			case R.id.imgHead:
				PersonnalInformationActivity.actionStart(mContext);
				break;
			case R.id.textLogin:
				LoginActivity.actionStart(mContext);
				break;
			case R.id.linGerenxinxi:
				PersonnalInformationActivity.actionStart(mContext);
				break;
			case R.id.linWoddingdan://我的订单
				OrderActivity.actionStart(mContext);
				break;
			case R.id.linShoucang:
				MyWishActivity.actionStart(mContext);
				break;
			case R.id.linDizhiguanli://地址管理
				AddrManagerActivity.actionStart(mContext);
				break;
			case R.id.linBangzhu://帮助中心
				HelpAboutActivity.actionStart(mContext, "helpCenter");
				break;
			case R.id.linGuanyu://关于
				HelpAboutActivity.actionStart(mContext, "aboutUs");
				break;
			case R.id.linYijian://意见反馈
				FeedbackActivity.actionStart(mContext);
				break;
			case R.id.linShezhi://设置
				SettingActivity.actionStart(mContext);
				break;

			default:
				break;
			}
		}
	};

	private void getUserInfo() {
		RequestApi.getUserInfo(new RequestApi.ResponseMoldel<UserInfoModel>() {

			@Override
			public void onTokenFail() {
				// A token failure shows the dialog; onFailure below does nothing, so the header
				// keeps the stored data.
				mDialog.showTokenFailDialog();
			}

			@Override
			public void onSuccess(UserInfoModel data) {
				// Copies only the listed fields into the stored user, so fields not copied, such
				// as the account number, keep their saved values. A user who logged out while the
				// request ran is not stored again.
				UserInfoModel userinfo = CustomPreferences.getUserInfo();
				if (userinfo == null) return;
				userinfo.setAddress(data.getAddress());
				userinfo.setAge(data.getAge());
				userinfo.setBirthday(data.getBirthday());
				userinfo.setEmail(data.getEmail());
				userinfo.setGender(data.getGender());
				userinfo.setImageUrl(data.getImageUrl());
				userinfo.setUserName(data.getUserName());
				userinfo.setAdminUserId(data.getAdminUserId());
				CustomPreferences.setUserInfo(userinfo);
				// onEventComming handles this event by redrawing the header.
				EventBus.getDefault().post(
						new EventCenter<Object>(EventCenter.EVENTCODE_USER_INFO_UPDATE));
			}

			@Override
			public void onFailure(int code, String errorMsg) {
			}
		});
	}

}
