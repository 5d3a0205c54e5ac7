// Stand-in for GDT SplashAD: fetchAdOnly answers onADLoaded; showAd shows a view, presents, exposes, ticks and dismisses.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.Ads;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        Ads.post(() -> {
            if (!Ads.fills(posId)) { listener.onNoAD(new AdError(5004, "no ad fill")); return; }
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || container == null) { listener.onNoAD(new AdError(4005, "ad not loaded")); return; }
        loaded = false;
        container.removeAllViews();
        container.addView(new View(context), new ViewGroup.LayoutParams(-1, -1));
        Ads.post(listener::onADPresent, listener::onADExposure, () -> listener.onADTick(0), listener::onADDismissed);
    }
}
