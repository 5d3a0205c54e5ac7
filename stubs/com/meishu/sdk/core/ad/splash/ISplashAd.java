// Stand-in for Meishu ISplashAd: showAd puts its view in the container, exposes, ticks, runs out and closes.
package com.meishu.sdk.core.ad.splash;

import android.view.View;
import android.view.ViewGroup;

import com.meishu.sdk.core.ad.MsAd;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.loader.InteractionListener;

import standin.Ads;

public class ISplashAd extends MsAd {
    private final SplashAdEventListener events;
    private InteractionListener interaction;

    ISplashAd(MsAdSlot slot, SplashAdEventListener events) {
        super(slot);
        this.events = events;
    }

    public void setInteractionListener(InteractionListener l) { interaction = l; }

    public void showAd(ViewGroup container) {
        if (shown || container == null) return;
        shown = true;
        container.addView(new View(container.getContext()), new ViewGroup.LayoutParams(-1, -1));
        InteractionListener i = interaction;
        Ads.post(() -> { if (i != null) i.onAdExposure(); }, () -> events.onAdTick(0), () -> events.onAdTimeOver(this),
                () -> { if (i != null) i.onAdClosed(); });
    }
}
