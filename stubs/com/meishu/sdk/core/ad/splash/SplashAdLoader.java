// Stand-in for Meishu SplashAdLoader: loadAd answers onAdReady, or onAdError when the placement has no fill.
package com.meishu.sdk.core.ad.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.utils.AdErrorInfo;

import standin.Ads;

public class SplashAdLoader {
    private final MsAdSlot slot;
    private final SplashAdEventListener listener;

    public SplashAdLoader(Context context, ViewGroup container, MsAdSlot slot, SplashAdEventListener listener, int timeoutMs) {
        this.slot = slot;
        this.listener = listener;
    }

    public void loadAd() {
        Ads.post(() -> {
            if (!Ads.fills(slot.getPid())) listener.onAdError(new AdErrorInfo(-1, "no ad fill", AdErrorInfo.LOAD_ERROR));
            else listener.onAdReady(new ISplashAd(slot, listener));
        });
    }
}
