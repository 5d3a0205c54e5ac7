// Stand-in for the Tanx SDK entry: init answers on the main thread, the manager hands out loaders; no network.
package com.alimm.tanx.ui;

import android.content.Context;
import android.text.TextUtils;

import com.alimm.tanx.core.TanxCoreSdk;
import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.TanxRewardExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.config.TanxConfig;
import com.alimm.tanx.ui.ad.ITanxSdkManager;

import standin.Ads;

public class TanxSdk {
    static Context context;
    static TanxConfig config;
    private static final ITanxAdLoader LOADER = TanxRewardExpressAd::load;
    private static final ITanxSdkManager MANAGER = new ITanxSdkManager() {
        @Override public String getSDKVersion() { return Ads.VERSION; }
        @Override public ITanxAdLoader createAdLoader(Context c) { return LOADER; }
    };

    public static void init(Context c, TanxConfig cfg, TanxInitListener l) {
        context = c;
        config = cfg;
        TanxCoreSdk.init(c, cfg);
        if (l == null) return;
        Ads.post(() -> {
            if (TextUtils.isEmpty(cfg.appId) || TextUtils.isEmpty(cfg.appKey)) l.error(-1, "Tanx appId/appKey not set");
            else l.succ();
        });
    }

    public static ITanxSdkManager getSDKManager() { return MANAGER; }
}
