package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.HelpAboutModel;
import com.torsarex.app.ui.BaseActivity;

/**
 * Help centre ("helpCenter") or about page ("aboutUs"); the alias picks the page the server serves
 * through RequestApi.getHelpAbout.
 */
public class HelpAboutActivity extends BaseActivity {
    private static final String EXTRA_ALIAS = "EXTRA_ALIAS";

    String alias;
    TextView textContent;

    public static void actionStart(Context context, String alias) {
        Intent i = new Intent(context, HelpAboutActivity.class);
        i.putExtra(EXTRA_ALIAS, alias);
        context.startActivity(i);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        alias = extras.getString(EXTRA_ALIAS);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_help_about;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("aboutUs".equals(alias) ? R.string.guanyuwomen : R.string.bangzhuzhongxin, true);
        textContent = $(R.id.textContent);
        RequestApi.getHelpAbout(alias, new RequestApi.ResponseMoldel<HelpAboutModel>() {
            @Override
            public void onSuccess(HelpAboutModel data) {
                textContent.setText(Html.fromHtml(data.getContent() == null ? "" : data.getContent()));
            }

            @Override
            public void onFailure(int code, String msg) {
                mToast.showMessage(msg, 1000);
            }

            @Override
            public void onTokenFail() {
            }
        });
    }
}
