package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;

/**
 * Stand-in for the customer-service chat (the chat SDK's login and chat screens, which cannot be
 * had here): a plain screen that says the online service is not available.
 */
public class HuanXinLoginActivity extends BaseActivity {

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, HuanXinLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_huanxin_login;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.huanxin_title, true);
    }
}
