// Stand-in for GDT UnifiedBannerView: a view that, loaded, answers onADReceive and, once on screen, onADExposure.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.Ads;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded, exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Ads.post(() -> {
            if (!Ads.fills(posId)) { listener.onNoAD(new AdError(5004, "no ad fill")); return; }
            loaded = true;
            listener.onADReceive();
            expose();
        });
    }

    private void expose() {
        if (loaded && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Ads.post(this::expose);
    }

    public void destroy() {
        loaded = false;
        removeAllViews();
    }
}
