package com.elravo.adn.huichuan.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elravo.adn.huichuan.view.feed.FeedVideoView;
import com.elravo.api.IActivityBridge;

import java.lang.ref.WeakReference;

/** Landing page of a Huichuan ad: a WebView on the "url" extra, titled by "title". */
public class BrowserActivityImp implements IActivityBridge {

    public static WeakReference<FeedVideoView> mVideoViewRef;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            activity.setTitle(title);
        }
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        activity.setContentView(webView);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
