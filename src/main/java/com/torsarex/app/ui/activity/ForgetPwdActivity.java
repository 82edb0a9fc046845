/*
 * Resets a forgotten password with a phone number and an SMS code. getVerityCode checks the phone
 * number, asks the server for a code and starts a 60-second countdown on the code button.
 * forgetPwd checks the form in order and sends phone, new password and code to the server, closing
 * the screen on success. Both share the loading dialog and show server errors in a message dialog.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torsarex.app.RequestApi;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.ValidateUtil;

public class ForgetPwdActivity extends BaseActivity {

    public static void actionStart(Context context) {
        Intent i = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(i);
    }

    EditText editPhoneNum;
    EditText editVerityCode;
    EditText editPassword;
    EditText editVerityPassword;
    Button btnVerityCode;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_forgetpwd;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.wangjimima, true);

        editPhoneNum = $(R.id.editPhoneNum);
        editVerityCode = $(R.id.editVerityCode);
        editPassword = $(R.id.editPassword);
        editVerityPassword = $(R.id.editVerityPassword);
        btnVerityCode = $(R.id.btnVerityCode);
        $(R.id.btnVerityCode, onClick);
        $(R.id.textCommit, onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnVerityCode:
                    getVerityCode();
                    break;

                case R.id.textCommit:
                    forgetPwd();
                    break;
            }
        }
    };

    /**
     * The first failed check wins: empty phone, empty password, password format, mismatched
     * confirmation, then empty code. res stays 0 only if all pass.
     */
    public void forgetPwd() {
        String phone = editPhoneNum.getText().toString();
        String password = editPassword.getText().toString();
        String verityPassword = editVerityPassword.getText().toString();
        String verityCode = editVerityCode.getText().toString();

        int res = 0;

        if (ValidateUtil.isEmpty(phone)) {
            res = R.string.shoujikong;
        } else if (ValidateUtil.isEmpty(password)) {
            res = R.string.mimakong;
        } else if (!ValidateUtil.validatePassword(password)) {
            res = R.string.mimanumber;
        } else if (!ValidateUtil.validatesEqual(password, verityPassword)) {
            res = R.string.notsame;
        } else if (ValidateUtil.isEmpty(verityCode)) {
            res = R.string.qingshuruyanzhengma;
        }

        if (res != 0) {
            mDialog.showMsgDialog(getContext().getString(res), null);
        } else {
            mDialog.showLoadingDialog();
            RequestApi.forgetPwd(phone, password, verityCode, new RequestApi.ResponseMoldel<Object>() {

                @Override
                public void onSuccess(Object data) {
                    mDialog.closeDialog();
                    forgetPwdSuccess();
                }

                @Override
                public void onFailure(int errcode, String errmsg) {
                    mDialog.showMsgDialog(null, errmsg);
                }

                @Override
                public void onTokenFail() {

                }
            });
        }
    }

    /**
     * The phone is checked for emptiness and then for mobile-number format before any code is
     * requested.
     */
    public void getVerityCode() {
        String phoneNum = editPhoneNum.getText().toString();
        int res = 0;
        if (ValidateUtil.isEmpty(phoneNum)) {
            res = R.string.shoujikong;
        } else if (!ValidateUtil.validateMobileNO(phoneNum)) {
            res = R.string.shoujigeshicuowu;
        }

        if (res != 0) {
            mToast.showMessage(getContext().getString(res), Toast.LENGTH_SHORT);
        } else {
            mDialog.showLoadingDialog();
            RequestApi.getCode(AppConstants.GET_CODE_TYPE_FINDPASSWORD, phoneNum, new RequestApi.ResponseMoldel<String>() {
                @Override
                public void onTokenFail() {

                }

                @Override
                public void onSuccess(String data) {
                    mDialog.closeDialog();
                    getVerifyCodeSuccess(null);
                }

                @Override
                public void onFailure(int errcode, String errmsg) {
                    mDialog.showMsgDialog(null, errmsg);
                }
            });
        }
    }

    /**
     * Seconds left on the code button countdown. It is reset to 60 when the countdown ends.
     */
    int time = 60;

    /**
     * Disables the button and shows the current second, then checks again one second later.
     * Starting from 60 it shows 60 down to 1, and the tick after 1 re-enables the button and
     * restores its label, about 60 seconds in all.
     */
    private void delayedSmsBtn() {
        btnVerityCode.setEnabled(false);
        btnVerityCode.setText("" + time);
        if (time > 0) {
            mHandler.postDelayed(new Runnable() {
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

    public void forgetPwdSuccess() {
        Toast.makeText(mContext, R.string.xiugaimimachenggong, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Starts the countdown, and when a non-null code is given it prefills the code field.
     */
    public void getVerifyCodeSuccess(String code) {
        delayedSmsBtn();
        if(code != null){
            editVerityCode.setText(code);
        }
    }
}
