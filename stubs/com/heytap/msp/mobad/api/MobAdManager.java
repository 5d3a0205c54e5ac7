// Stand-in for Oppo (HeyTap) MobAdManager: init reports success once an app key is set, no network.
package com.heytap.msp.mobad.api;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInitListener;

import standin.Ads;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();
    Context context;
    String appKey;
    InitParams params;
    public static MobAdManager getInstance() { return INSTANCE; }

    public void init(Context c, String key, InitParams p, IInitListener l) {
        context = c;
        appKey = key;
        params = p;
        Ads.post(() -> {
            if (key == null || key.isEmpty()) l.onFailed("Oppo appKey not set");
            else l.onSuccess();
        });
    }

    public String getSdkVerName() { return Ads.VERSION; }
}
