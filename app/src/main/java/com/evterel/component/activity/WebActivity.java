/*
 * Shows a server-hosted page in a WebView. goWebActivity packs a title and a page key into the
 * intent, and initViews loads the page at HOST plus "api/v1/page?key=" followed by that key.
 */
package com.evterel.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evterel.component.ApiConfig;
import com.evterel.component.R;
import com.evterel.component.base.RxBaseActivity;

public class WebActivity extends RxBaseActivity {

    /**
     * Resolves the title resource to text before starting, so the activity only reads a plain
     * string extra.
     */
    public static void goWebActivity(Context context, int titleRes, String key) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", context.getString(titleRes));
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.toolbar_tv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.icon_iv).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // HOST is read at load time, so setHost affects only pages opened after the change.
        webView.loadUrl(ApiConfig.HOST + "api/v1/page?key=" + getIntent().getStringExtra("key"));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
