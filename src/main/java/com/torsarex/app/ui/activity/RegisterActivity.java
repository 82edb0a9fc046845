/*
 * Runs the sign-up screen, where a phone number, password and SMS code are entered. Checks are
 * made locally before each request. Asking for a code calls RequestApi.getCode, and on success the
 * code button counts down through mHandler. Registering sends the device id with the form data. On
 * success the user is saved to CustomPreferences, a login event is posted on EventBus, every
 * activity is closed and WaiMaiActivity is opened.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.AppManager;
import com.torsarex.app.utils.ValidateUtil;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity {
    EditText editPhoneNum, editPassword, editVerityPassword, editVerityCode;
    CheckBox checkAgreeProtocol;
    Button btnVerityCode;
    TextView textCommit, textUserProtocol;
    /**
     * Device id read from TelephonyManager in initViewsAndEvents and sent with the register
     * request.
     */
    String strIMEI;

    public static void actionStart(Context context) {
        Intent i = new Intent(context, RegisterActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.zhuce, true);
        editPhoneNum = $(R.id.editPhoneNum);
        editPassword = $(R.id.editPassword);
        editVerityPassword = $(R.id.editVerityPassword);
        editVerityCode = $(R.id.editVerityCode);
        checkAgreeProtocol = $(R.id.checkAgreeProtocol);
        btnVerityCode = $(R.id.btnVerityCode, onClick);
        textCommit = $(R.id.textCommit, onClick);

        textUserProtocol = $(R.id.textUserProtocol, onClick);
        $(R.id.linCheckAgree, onClick);
        // The device id is read once here. Register later sends whatever value was stored.
        TelephonyManager mTm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        strIMEI = mTm.getDeviceId();
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnVerityCode:
                    getVerityCode();
                    break;
                case R.id.textCommit:
                    register();
                    break;
                case R.id.linCheckAgree:
                    checkAgreeProtocol.setChecked(!checkAgreeProtocol.isChecked());
                    break;
                case R.id.textUserProtocol:
                    WebActivity.actionStart(mContext, "file:///android_asset/html/yonghuxieyi.htm");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Seconds left on the code-button countdown. It is reset to 60 when a countdown ends, so the
     * next request starts fresh.
     */
    int time = 60;

    /**
     * Disables the button, shows the current count, then reschedules itself one second later.
     * Trace: it shows 60, then 59, and so on down to 1. On the tick after 1, time - 1 equals 0, so
     * the button is re-enabled, its label restored and time reset to 60, about 60 seconds after
     * the start.
     */
    private void delayedSmsBtn() {
        btnVerityCode.setEnabled(false);
        btnVerityCode.setText(time + "");
        if (time > 0) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Testing time - 1 before decrementing means 0 is never displayed; the label
                    // goes straight from 1 back to the request text.
                    if (time - 1 == 0) {
                        btnVerityCode.setEnabled(true);
                        btnVerityCode
                                .setText(R.string.huoquyanzhengma);
                        time = 60;
                    } else {
                        time = (time - 1);
                        delayedSmsBtn();
                    }
                }
            }, 1000);
        }


    }

    /**
     * 获取验证码
     */
    public void getVerityCode() {
        String phoneNumber = editPhoneNum.getText().toString();
        // Zero means no error, because Android resource ids are never 0. Any non-zero value is the
        // string resource to show.
        int errorCodeInfo = 0;
        // The empty check comes first, so the format check only sees non-empty input.
        if (ValidateUtil.isEmpty(phoneNumber)) {
            errorCodeInfo = R.string.shoujikong;
        } else if (!ValidateUtil.validateMobileNO(phoneNumber)) {
            errorCodeInfo = R.string.shoujigeshicuowu;
        }
        if (errorCodeInfo != 0) {
            mToast.showMessage(getContext().getString(errorCodeInfo), Toast.LENGTH_SHORT);
        } else {
            mDialog.showLoadingDialog();
            RequestApi.getCode(AppConstants.GET_CODE_TYPE_REGISTER, phoneNumber, new RequestApi.ResponseMoldel<String>() {
                @Override
                public void onTokenFail() {

                }

                @Override
                public void onSuccess(String data) {
                    mDialog.closeDialog();
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button usable.
                    delayedSmsBtn();
                }

                @Override
                public void onFailure(int resultCode, String errorCodeInfo) {
                    btnVerityCode.setClickable(true);
                    mDialog.showMsgDialog(null, errorCodeInfo);
                }
            });
        }
    }

    /**
     * 注册
     */
    public void register() {
        String phoneNumber = editPhoneNum.getText().toString();
        String password = editPassword.getText().toString();
        String verityPwwassword = editVerityPassword.getText().toString();
        String verityCode = editVerityCode.getText().toString();
        boolean AgreeProtocol = checkAgreeProtocol.isChecked();
        // The checks run in order and only the first failure is reported. For example, an empty
        // password is shown before a mismatch with the confirmation field. Agreement to the
        // protocol is checked last.
        int errorCodeInfo = 0;
        if (ValidateUtil.isEmpty(phoneNumber)) {
            errorCodeInfo = R.string.shoujikong;
        } else if (ValidateUtil.isEmpty(password)) {
            errorCodeInfo = R.string.mimakong;
        } else if (!ValidateUtil.validatePassword(password)) {
            errorCodeInfo = R.string.mimanumber;
        } else if (!ValidateUtil.validatesEqual(password, verityPwwassword)) {
            errorCodeInfo = R.string.notsame;
        } else if (ValidateUtil.isEmpty(verityCode)) {
            errorCodeInfo = R.string.qingshuruyanzhengma;
        } else if (!AgreeProtocol) {
            errorCodeInfo = R.string.yueduxieyitixing;
        }
        if (errorCodeInfo != 0) {
            mDialog.showMsgDialog(getContext()
                    .getString(errorCodeInfo), null);
        } else {
            mDialog.showLoadingDialog();
            // The same phone number and password that passed the checks are sent, together with
            // the device id from initViewsAndEvents.
            RequestApi.register(strIMEI, phoneNumber, password, verityCode, new RequestApi.ResponseMoldel<UserInfoModel>() {
                @Override
                public void onTokenFail() {

                }

                @Override
                public void onSuccess(UserInfoModel data) {
                    mDialog.closeDialog();
                    registeSuccess(data);
                }

                @Override
                public void onFailure(int resultCode, String errorCodeInfo) {
                    mDialog.showMsgDialog(null, errorCodeInfo);
                }
            });

        }
    }

    /**
     * Starts the countdown and fills the code field when a non-null code is given. A null code
     * only starts the countdown.
     */
    public void getVerityCodeSuccess(String verityCode) {
        delayedSmsBtn();
        if (verityCode != null) {
            editVerityCode.setText(verityCode);
        }
    }

    public void registeSuccess(UserInfoModel data) {
        // The user info is saved before the login event is posted and before any screen is closed.
        CustomPreferences.setUserInfo(data);
        Toast.makeText(mContext, R.string.zhucechenggong, Toast.LENGTH_LONG).show();
        EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_LOGIN_SUCCESS));
        //关闭其他页面
        AppManager.getAppManager().finishAllActivity();
        // WaiMaiActivity is started after finishAllActivity, and this screen then finishes itself.
        // The new home screen becomes the only one left in the app's managed stack.
        startActivity(new Intent(RegisterActivity.this, WaiMaiActivity.class));
        finish();
    }
}
