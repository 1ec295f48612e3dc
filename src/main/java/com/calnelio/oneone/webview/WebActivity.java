package com.calnelio.oneone.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.util.Constant;

/**
 * Shows the page at the Constant.WEB_CONTENT_URL extra, titled by the "title" extra. In pay mode a
 * link that is not http(s) is handed to the app that serves it.
 */
public class WebActivity extends BaseActivity {

    public static final String EXTRA_MODE = "mode";
    public static final String MODE_PAY = "pay";
    public static final String ISOVERVIEWMODE = "isOverviewMode";
    public static final String ISOVERVIEWMODE_ON = "on";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        Intent intent = getIntent();
        if (intent.getStringExtra("title") != null) {
            setTitle(intent.getStringExtra("title"));
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (ISOVERVIEWMODE_ON.equals(intent.getStringExtra(ISOVERVIEWMODE))) {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        boolean payMode = MODE_PAY.equals(intent.getStringExtra(EXTRA_MODE));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                if (!payMode || "http".equals(scheme) || "https".equals(scheme)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    logDebug("no app for " + url);
                }
                return true;
            }
        });
        webView.loadUrl(intent.getStringExtra(Constant.WEB_CONTENT_URL));
    }

    @Override
    public void onResume() {
        super.onResume();
        String trackName = getIntent().getStringExtra(Constant.EXTRA_TRACK_NAME);
        if (trackName != null) {
            trackEvent(trackName);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return WebActivity.class.getName();
    }
}
