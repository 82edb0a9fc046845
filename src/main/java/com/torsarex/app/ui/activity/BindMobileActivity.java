/*
 * Links a phone number to an account whose type, uid, nickname and avatar URL arrive as intent
 * extras from actionStart. The user first requests an SMS code with getVerityCode. The server's
 * reply to that request is kept in the code field. It decides whether the password row is shown
 * and whether bind() checks a password. bind() validates the form and sends the stored extras plus
 * the typed fields to RequestApi.bindMobile; on success bindSuccess stores the user, posts a login
 * event and closes the screen.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.RequestApi.ResponseMoldel;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.ValidateUtil;

import de.greenrobot.event.EventBus;

public class BindMobileActivity extends BaseActivity{
	/**
	 * actionStart writes these keys and getBundleExtras reads them back under the same names, so
	 * renaming one means changing both.
	 */
	private static final String EXTRA_TYPE = "EXTRA_TYPE";
	private static final String EXTRA_NICKNAME = "EXTRA_NICKNAME";
	private static final String EXTRA_UID = "EXTRA_UID";
	private static final String EXTRA_HEADURL = "EXTRA_HEADURL";
	public static final int REQUEST_REGISTER = 10;
	
	public static void actionStart(Context mContext, String type, String nickName, String uid, String headUrl){
		Intent i = new Intent(mContext, BindMobileActivity.class);
		i.putExtra(EXTRA_TYPE, type);
		i.putExtra(EXTRA_NICKNAME, nickName);
		i.putExtra(EXTRA_UID, uid);
		i.putExtra(EXTRA_HEADURL, headUrl);
		mContext.startActivity(i);
	}
	
	EditText editPhoneNum, editPassword, editVerityCode;
	Button btnVerityCode;
	RelativeLayout relPassword;

	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnVerityCode:
				getVerityCode();
				break;
			case R.id.textBind:
				bind();
				break;
			}
		}
	};
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_bind_mobile;
	}

	/**
	 * Account identity received from the launching screen; bind() passes all four to the server
	 * unchanged, next to the typed phone, password and code.
	 */
	String type;
	String nickName;
	String uid;
	String headUrl;
	@Override
	protected void getBundleExtras(Bundle extras) {
		type = extras.getString(EXTRA_TYPE);
		nickName = extras.getString(EXTRA_NICKNAME);
		uid = extras.getString(EXTRA_UID);
		headUrl = extras.getString(EXTRA_HEADURL);
	}

	@Override
	protected void initViewsAndEvents() {
		initTitleBar(R.string.bind_mobile, true);
		
		editPhoneNum = $(R.id.editPhoneNum);
		editPassword = $(R.id.editPassword);
		editVerityCode = $(R.id.editVerityCode);
		btnVerityCode = $(R.id.btnVerityCode, onClick);
		relPassword = $(R.id.relPassword);
		
		$(R.id.textBind, onClick);

	}
	
	/**
	 * The phone number must be non-empty and well formed before a bind-type code is requested; a
	 * failed check only shows a toast and sends nothing.
	 */
	public void getVerityCode(){
		String phoneNum = editPhoneNum.getText().toString();
		int errorRes = 0;
		if(ValidateUtil.isEmpty(phoneNum)){
			errorRes = R.string.shoujikong;
		}
		else if(!ValidateUtil.validateMobileNO(phoneNum)){
			errorRes = R.string.shoujigeshicuowu;
		} 
		if(errorRes != 0){
			mToast.showMessage(getContext().getString(errorRes), Toast.LENGTH_SHORT);
		}
		else{
			mDialog.showLoadingDialog();
			RequestApi.getCode(AppConstants.GET_CODE_TYPE_BINDMOBILE, phoneNum, new ResponseMoldel<String>() {
				@Override
				public void onTokenFail() {
				}
				
				@Override
				public void onSuccess(String data) {
					// Stored before getVerityCodeSuccess runs, so that bind() later applies the
					// same password rule the UI shows.
					code = data;
					mDialog.closeDialog();
					getVerityCodeSuccess(data);
				}
				
				@Override
				public void onFailure(int code, String errorMsg) {
					mDialog.showMsgDialog(null, errorMsg);
				}
			});
		}
	}
	
	public void getVerityCodeSuccess(String code){
		// The countdown starts only after the server accepted the request, so a failed request
		// leaves the button usable.
		delayedSmsBtn();
		// "0" means a password must also be entered
		if(code != null){
			if(code.equals("0")){
				relPassword.setVisibility(View.VISIBLE);
			}else{
				relPassword.setVisibility(View.GONE);
			}
		}
	}
	
	int time = 60;
	/**
	 * Disables the button and shows time, then re-posts itself once a second. Trace from 2: it
	 * shows "2"; a second later time becomes 1 and "1" is shown; a second later time - 1 is 0, so
	 * the label returns, the button is re-enabled and time goes back to 60, keeping the button
	 * disabled for 60 seconds in all.
	 */
	private void delayedSmsBtn() {
		btnVerityCode.setEnabled(false);
		
		btnVerityCode.setText(time+"");
		if (time > 0) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (time - 1 == 0) {
						btnVerityCode.setEnabled(true);
						btnVerityCode.setText(R.string.huoquyanzhengma);
						time = 60;
					} else {
						time--;
						delayedSmsBtn();
					}
				}
			}, 1000);
		}
	}
	
	/**
	 * Null until a code request succeeds; while it is null, bind() skips the password checks.
	 */
	String code;
	
	/**
	 * Phone and code checks form an else-if chain that keeps only the first failure. The password
	 * checks run afterwards, and when code is "0" their error replaces any earlier one: with an
	 * empty phone and an empty password, the toast names the password.
	 */
	public void bind(){
		String phoneNum = editPhoneNum.getText().toString();
		String password = editPassword.getText().toString();
		String verityCode = editVerityCode.getText().toString();
		int errorRes = 0;
		if(ValidateUtil.isEmpty(phoneNum)){
			errorRes = R.string.shoujikong;
		}
		else if(!ValidateUtil.validateMobileNO(phoneNum)){
			errorRes = R.string.shoujigeshicuowu;
		} 
		else if(ValidateUtil.isEmpty(verityCode)){
			errorRes = R.string.qingshuruyanzhengma;
		} 
		if(code != null){
			if(code.equals("0")){
				if(ValidateUtil.isEmpty(password)){
					errorRes = R.string.mimakong;
				}
				else if(!ValidateUtil.validatePassword(password)){
					errorRes = R.string.mimanumber;
				}
			}
		} 
		if(errorRes != 0){
			mToast.showMessage(getContext().getString(errorRes), Toast.LENGTH_SHORT);
		}
		else{
			mDialog.showLoadingDialog();
			RequestApi.bindMobile(type, uid, nickName, headUrl, phoneNum, password, verityCode, new ResponseMoldel<UserInfoModel>() {
				@Override
				public void onTokenFail() {
				}
				
				@Override
				public void onSuccess(UserInfoModel data) {
					mDialog.closeDialog();
					bindSuccess(data);
				}
				
				@Override
				public void onFailure(int code, String errorMsg) {
					mDialog.showMsgDialog(null, errorMsg);
				}
			});
		}
	}
	
	/**
	 * User info is saved before the login event is posted, so subscribers reading preferences see the
	 * new user.
	 */
	public void bindSuccess(UserInfoModel userinfo){
		CustomPreferences.setUserInfo(userinfo);
    	Toast.makeText(mContext, R.string.bind_success, Toast.LENGTH_SHORT).show();
    	EventBus.getDefault().post(new EventCenter<String>(EventCenter.EVENTCODE_LOGIN_SUCCESS));
		finish();
	}

}
