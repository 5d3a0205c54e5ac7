// Stand-in for GDT (Tencent YLH) GDTAdSdk: init and start, no network.
package com.qq.e.comm.managers;

import android.content.Context;

import standin.Ads;

public class GDTAdSdk {
    static Context context;
    static String appId;

    public interface OnStartListener {
        void onStartFailed(Exception e);
        void onStartSuccess();
    }

    public static void initWithoutStart(Context c, String id) {
        context = c;
        appId = id;
    }

    public static void start(OnStartListener l) {
        Ads.post(() -> {
            if (appId == null || appId.isEmpty()) l.onStartFailed(new IllegalStateException("GDT appId not set"));
            else l.onStartSuccess();
        });
    }
}
