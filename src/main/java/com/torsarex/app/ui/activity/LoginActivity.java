package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.LoginComponent;
import com.torsarex.app.utils.ValidateUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

/**
 * 登录页面: mobile and password, links to register and forgotten password, and third-party sign-in
 * through LoginComponent. Closes itself on the login event, also when register or bind posted it.
 */
public class LoginActivity extends BaseActivity {

    EditText editPhoneNum, editPassword;
    LoginComponent loginComponent;

    public static void actionStart(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.denglu, true);
        editPhoneNum = $(R.id.editPhoneNum);
        editPassword = $(R.id.editPassword);
        $(R.id.textLogin, onClick);
        $(R.id.textRegister, onClick);
        $(R.id.textForgetPwd, onClick);
        $(R.id.textWeixin, onClick);
        $(R.id.textQQ, onClick);
        $(R.id.textSina, onClick);
        loginComponent = new LoginComponent(this);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textLogin:
                    login();
                    break;
                case R.id.textRegister:
                    RegisterActivity.actionStart(mContext);
                    break;
                case R.id.textForgetPwd:
                    ForgetPwdActivity.actionStart(mContext);
                    break;
                case R.id.textWeixin:
                    thridLogin(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.textQQ:
                    thridLogin(SHARE_MEDIA.QQ);
                    break;
                case R.id.textSina:
                    thridLogin(SHARE_MEDIA.SINA);
                    break;
            }
        }
    };

    public void login() {
        String phoneNumber = editPhoneNum.getText().toString();
        String password = editPassword.getText().toString();
        int errorCodeInfo = 0;
        if (ValidateUtil.isEmpty(phoneNumber)) {
            errorCodeInfo = R.string.shoujikong;
        } else if (!ValidateUtil.validateMobileNO(phoneNumber)) {
            errorCodeInfo = R.string.shoujigeshicuowu;
        } else if (ValidateUtil.isEmpty(password)) {
            errorCodeInfo = R.string.mimakong;
        } else if (!ValidateUtil.validatePassword(password)) {
            errorCodeInfo = R.string.mimanumber;
        }
        if (errorCodeInfo != 0) {
            mToast.showMessage(getContext().getString(errorCodeInfo), Toast.LENGTH_SHORT);
        } else {
            mDialog.showLoadingDialog();
            RequestApi.login(phoneNumber, password, new RequestApi.ResponseMoldel<UserInfoModel>() {
                @Override
                public void onTokenFail() {
                    mDialog.closeDialog();
                }

                @Override
                public void onSuccess(UserInfoModel data) {
                    mDialog.closeDialog();
                    loginSuccess(data);
                }

                @Override
                public void onFailure(int resultCode, String errorCodeInfo) {
                    mDialog.showMsgDialog(null, errorCodeInfo);
                }
            });
        }
    }

    /**
     * Authorises with the platform, then asks the server for the account bound to that uid. A reply
     * without a token means no phone is bound yet, so BindMobileActivity takes over.
     */
    public void thridLogin(SHARE_MEDIA media) {
        loginComponent.doOauthVerify(media, new LoginComponent.OnLoginListener() {
            @Override
            public void onComplete(final SHARE_MEDIA platform, final String uid, final String nickname, final String headImgUrl) {
                TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                mDialog.showLoadingDialog();
                RequestApi.thridLogin(mTm.getDeviceId(), platform.toString(), uid, new RequestApi.ResponseMoldel<UserInfoModel>() {
                    @Override
                    public void onTokenFail() {
                        mDialog.closeDialog();
                    }

                    @Override
                    public void onSuccess(UserInfoModel data) {
                        mDialog.closeDialog();
                        if (data != null && data.getToken() != null) {
                            loginSuccess(data);
                        } else {
                            BindMobileActivity.actionStart(mContext, platform.toString(), nickname, uid, headImgUrl);
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String errorCodeInfo) {
                        mDialog.showMsgDialog(null, errorCodeInfo);
                    }
                });
            }

            @Override
            public void onError(Throwable t, SHARE_MEDIA platform) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    /**
     * User info is saved before the login event goes out, so its handlers read the new user.
     */
    public void loginSuccess(UserInfoModel data) {
        CustomPreferences.setUserInfo(data);
        EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_LOGIN_SUCCESS));
        finish();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            case EventCenter.EVENTCODE_LOGIN_SUCCESS: // 登录
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginComponent.onActivityResult(requestCode, resultCode, data);
    }
}
