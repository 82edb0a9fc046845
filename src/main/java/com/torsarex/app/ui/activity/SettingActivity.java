/*
 * Settings screen with four actions: change password, manual update check, clearing the app's
 * files under AppConstants.ROOT_PATH, and logout. One click listener handles all four and reads
 * the stored user on each click. initView shows the logout entry only when a user is stored, and
 * it runs again when a login event arrives. logout clears the local session, broadcasts a
 * close-all event and returns to MainActivity.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.RequestApi;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.FileUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    /**
     * Shared by all four rows and dispatched on the view id. Because the stored user is read on
     * every click, a login made after this screen opened is picked up without rebuilding the
     * listener.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfoModel user = CustomPreferences.getUserInfo();
            switch (v.getId()) {
                // Without a stored user, this row opens the login screen instead of the password
                // form.
                case R.id.linXiugaimima: //修改密码
                    if (user == null) {
                        LoginActivity.actionStart(mContext);
                    } else {
                        ChangePwdActivity.actionStart(mContext);
                    }

                    break;
                case R.id.linZaixiangengxin: //在线更新


                    // The listener is registered just before forceUpdate, so the toasts below
                    // belong to this manual check.
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                        public void onUpdateReturned(int updateStatus,
                                                     UpdateResponse updateResponse) {
                            // Only statuses 1, 2 and 3 show a toast. Any other status shows
                            // nothing here, but the listener is still cleared below.
                            switch (updateStatus) {
                                case 1: // has no update
                                    mToast.showMessage(R.string.update_state_isnew, 1000);
                                    break;
                                case 2: // none wifi
                                    mToast.showMessage(R.string.update_state_notwifi, 1000);
                                    break;
                                case 3: // time out
                                    mToast.showMessage(R.string.update_state_longtime, 1000);
                                    break;
                            }
                            // Clearing the listener after its first result keeps later update
                            // checks from reusing this callback, and from holding a reference to
                            // this activity through the anonymous class.
                            UmengUpdateAgent.setUpdateListener(null);
                        }
                    });

                    UmengUpdateAgent.forceUpdate(mContext);
                    break;
                case R.id.linQingchuhuancun: //清除缓存
                    // The directory at AppConstants.ROOT_PATH itself is passed to
                    // FileUtils.delete. The completion toast is shown whether or not the directory
                    // existed.
                    File cacheDir = new File(AppConstants.ROOT_PATH);
                    // 清除缓存
                    if (cacheDir.exists()) {
                        FileUtils.delete(cacheDir);
                    }
                    mToast.showMessage("清除完成", 1000);
                    break;

                case R.id.textLogout: //退出登录
                    // logout only runs after the user confirms the dialog.
                    mDialog.showConfirmDialog(getString(R.string.tuichudenglutishi), null, new Runnable() {
                        @Override
                        public void run() {
                            logout();
                        }
                    });
                    break;
            }


        }
    };

    /**
     * Kept as a field so that initView can toggle its visibility later.
     */
    View textLogout;

    public static void actionStart(Context context) {
        Intent i = new Intent(context, SettingActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {

        initTitleBar("设置", true);
        $(R.id.linXiugaimima, onClick);
        $(R.id.linZaixiangengxin, onClick);
        $(R.id.linQingchuhuancun, onClick);

        // This must be assigned before initView runs, because initView dereferences textLogout.
        textLogout = $(R.id.textLogout, onClick);

        initView();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            // After a login, rerunning initView shows the logout entry.
            case EventCenter.EVENTCODE_LOGIN_SUCCESS: // 登录
                initView();
                break;
        }
    }

    /**
     * Stored user present means the logout entry is VISIBLE; no user means GONE.
     */
    public void initView() {
        UserInfoModel user = CustomPreferences.getUserInfo();
        if (user == null) {
            textLogout.setVisibility(View.GONE);
        } else {
            textLogout.setVisibility(View.VISIBLE);
        }
    }

    public void logout() {

        // The server logout is fire-and-forget. Every callback is empty, so the local logout below
        // runs at once and does not depend on the response.
        RequestApi.logout(new RequestApi.ResponseMoldel<Object>() {
            @Override
            public void onTokenFail() {

            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(int status, String msg) {

            }
        });

        // Clears the stored user and the stored address selection, so later
        // CustomPreferences.getUserInfo calls see no user.
        CustomPreferences.removeUserInfo();
        CustomPreferences.setAddressInSucess(null);
        mToast.showMessage(R.string.tuichudengluchenggong, Toast.LENGTH_LONG);

        // Posted only after user info is removed, so any listener that reads CustomPreferences on
        // this event sees the logged-out state.
        EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_CLOSE_ALL_ACTIVITY));

        // Started after the close-all broadcast, then this screen finishes, so Settings is not
        // left on the back stack.
        MainActivity.actionStart(mContext);
        finish();
    }

}
