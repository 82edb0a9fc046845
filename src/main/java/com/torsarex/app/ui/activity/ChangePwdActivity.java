/*
 * Lets a signed-in user change the password. changePwd reads the current password and two copies
 * of the new one, validates them locally, and only then calls RequestApi.changePwd.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torsarex.app.RequestApi;
import com.torsarex.app.RequestApi.ResponseMoldel;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.ValidateUtil;

public class ChangePwdActivity extends BaseActivity{

	public static void actionStart(Context mContext){
		Intent i = new Intent(mContext, ChangePwdActivity.class);
		mContext.startActivity(i);
	}

	EditText editPassword, editNewPassword, editNewPassword2;
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textCommit:
				changePwd();
				break;
			}
		}
	};
	
	@Override
	protected void getBundleExtras(Bundle extras) {
		
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_changepwd;
	}

	@Override
	protected void initViewsAndEvents() {
		initTitleBar(R.string.xiugaimima, true);
		editPassword = $(R.id.editPassword);
		editNewPassword = $(R.id.editNewPassword);
		editNewPassword2 = $(R.id.editNewPassword2);
		
		$(R.id.textCommit, onClick);
	}
	
	/**
	 * The checks stop at the first failure, in this order: any empty field, then any field failing
	 * validatePassword, then the two new entries differing. Two valid but different new entries
	 * therefore get the not-same message, and errors appear in a message dialog rather than a
	 * toast.
	 */
	public void changePwd(){
		String password = editPassword.getText().toString();
		String newPassword = editNewPassword.getText().toString();
		String newPassword2 = editNewPassword2.getText().toString();
		int errorRes = 0;
		if(ValidateUtil.isEmpty(password) || ValidateUtil.isEmpty(newPassword) || ValidateUtil.isEmpty(newPassword2)){
			errorRes = R.string.mimakong;
		}else if(!ValidateUtil.validatePassword(password) || !ValidateUtil.validatePassword(newPassword) || !ValidateUtil.validatePassword(newPassword2)){
			errorRes = R.string.mimanumber;
		} else if(!ValidateUtil.validatesEqual(newPassword, newPassword2)){
			errorRes = R.string.notsame;
		} 
		if(errorRes != 0){
			mDialog.showMsgDialog(getContext().getString(errorRes), null);
		}
		else{
			mDialog.showLoadingDialog();
			// Only the current and first new password are sent; the second copy serves just the
			// local equality check.
			RequestApi.changePwd(password, newPassword, new ResponseMoldel<Object>() {
				
				@Override
				public void onTokenFail() {
					// An expired token gets its own dialog instead of the failure message.
					mDialog.showTokenFailDialog();
				}
				
				@Override
				public void onSuccess(Object data) {
					mDialog.closeDialog();
					mToast.showMessage(R.string.xiugaimimachenggong, Toast.LENGTH_LONG);
					// The screen closes only on success; on failure the fields keep their text for
					// another try.
					finish();
				}
				
				@Override
				public void onFailure(int code, String errorMsg) {
					mDialog.showMsgDialog(null, errorMsg);
				}
			});
		}
	}
	
	
}
