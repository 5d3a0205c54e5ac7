package com.elravo.adn.huichuan.webview;

import android.app.Activity;
import android.os.Bundle;

import com.elravo.api.IActivityBridge;
import com.elravo.api.SdkActivityImpManager;

/** Hosts the landing-page body (BrowserActivityImp) registered under the "data" extra. */
public class BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("data");
        IActivityBridge bridge = key == null ? null : SdkActivityImpManager.take(key);
        if (bridge == null) {
            bridge = new BrowserActivityImp();
        }
        bridge.onCreate(this, savedInstanceState);
    }
}
