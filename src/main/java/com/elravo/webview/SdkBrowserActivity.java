package com.elravo.webview;

import android.app.Activity;
import android.os.Bundle;

import com.elravo.api.IActivityBridge;
import com.elravo.api.SdkActivityImpManager;

/** Hosts the SDK's web page body (WebViewBridgeImpl) registered under the "bridge_imp" extra. */
public class SdkBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("bridge_imp");
        IActivityBridge bridge = key == null ? null : SdkActivityImpManager.take(key);
        if (bridge == null) {
            bridge = new WebViewBridgeImpl();
        }
        bridge.onCreate(this, savedInstanceState);
    }
}
