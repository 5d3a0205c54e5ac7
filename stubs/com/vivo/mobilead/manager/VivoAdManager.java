// Stand-in for Vivo VivoAdManager: init reports success once a media id is set, no network.
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

import standin.Ads;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    Application application;
    VAdConfig config;
    public static VivoAdManager getInstance() { return INSTANCE; }

    public void init(Application app, VAdConfig cfg, VInitCallback callback) {
        application = app;
        config = cfg;
        Ads.post(() -> {
            if (cfg.getMediaId() == null || cfg.getMediaId().isEmpty()) callback.failed(new VivoAdError(402111, "media id not set"));
            else callback.suceess();
        });
    }
}
