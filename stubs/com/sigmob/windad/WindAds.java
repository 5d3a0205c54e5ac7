// Stand-in for Sigmob WindAds: init and start, no network.
package com.sigmob.windad;

import android.content.Context;

import standin.Ads;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    Context context;
    WindAdOptions options;
    public static WindAds sharedAds() { return INSTANCE; }
    public static String getVersion() { return Ads.VERSION; }

    public void init(Context context, WindAdOptions options, OnInitializationListener l) {
        this.context = context;
        this.options = options;
        Ads.post(() -> {
            if (options == null || options.appId == null || options.appId.isEmpty()) l.onInitializationFail("Sigmob appId not set");
            else l.onInitializationSuccess();
        });
    }

    public void start(OnStartListener l) {
        Ads.post(() -> {
            if (options == null) l.onStartFail("Sigmob not initialised");
            else l.onStartSuccess();
        });
    }
}
