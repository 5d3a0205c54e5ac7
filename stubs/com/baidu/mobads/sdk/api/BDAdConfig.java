// Stand-in for Baidu BDAdConfig: init reports success once an appsid is set, no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import standin.Ads;

public class BDAdConfig {
    static String appsid;
    private final Builder b;
    private final Context context;

    public interface BDAdInitListener {
        void success();
        void fail();
    }

    private BDAdConfig(Builder b, Context context) {
        this.b = b;
        this.context = context;
    }

    public void init() {
        appsid = b.appsid;
        if (b.listener == null) return;
        Ads.post(() -> {
            if (appsid == null || appsid.isEmpty()) b.listener.fail();
            else b.listener.success();
        });
    }

    public static class Builder {
        String appsid;
        BDDialogParams dialogParams;
        boolean debug;
        BDAdInitListener listener;
        public Builder setAppsid(String v) { appsid = v; return this; }
        public Builder setDialogParams(BDDialogParams v) { dialogParams = v; return this; }
        public Builder setDebug(boolean v) { debug = v; return this; }
        public Builder setBDAdInitListener(BDAdInitListener v) { listener = v; return this; }
        public BDAdConfig build(Context context) { return new BDAdConfig(this, context); }
    }
}
