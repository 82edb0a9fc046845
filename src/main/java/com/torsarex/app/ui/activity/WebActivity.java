/*
 * Reads one address from the BundleFlag.WEB_URL extra and loads it unchanged into the layout's
 * WebView.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.BundleFlag;

/**
 * Shows one page in a WebView, e.g. the user agreement from the assets.
 */
public class WebActivity extends BaseActivity {

    String url;

    public static void actionStart(Context context, String url) {
        Intent i = new Intent(context, WebActivity.class);
        i.putExtra(BundleFlag.WEB_URL, url);
        context.startActivity(i);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString(BundleFlag.WEB_URL);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViewsAndEvents() {
        // The title is always R.string.yonghuxieyi, whatever url is shown.
        initTitleBar(R.string.yonghuxieyi, true);
        WebView webView = $(R.id.webView);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // No WebSettings are changed, so JavaScript stays at the WebView default, which is off.
        webView.loadUrl(url);
    }
}
