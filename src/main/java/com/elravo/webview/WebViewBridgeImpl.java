package com.elravo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elravo.api.IActivityBridge;

/** Shows "ad_url" (or the "html_content" page) in a WebView titled "ad_title". */
public class WebViewBridgeImpl implements IActivityBridge {

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        String title = intent.getStringExtra("ad_title");
        if (!TextUtils.isEmpty(title)) {
            activity.setTitle(title);
        }
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        activity.setContentView(webView);
        String html = intent.getStringExtra("html_content");
        String url = intent.getStringExtra("ad_url");
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
