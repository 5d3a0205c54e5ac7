// Stand-in for CSJ TTNativeExpressAd (banner / template): render answers onRenderSuccess, then onAdShow once on screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.Ads;

public class TTNativeExpressAd extends TTAd {
    private final FrameLayout view;
    private ExpressAdInteractionListener listener;
    TTAdDislike.DislikeInteractionCallback dislike;
    int slideIntervalMs;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(slot);
        view = new FrameLayout(context);
    }

    public void setSlideIntervalTime(int ms) { slideIntervalMs = ms; }
    public View getExpressAdView() { return view; }
    public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) { dislike = callback; }

    public void render() {
        Ads.post(() -> {
            if (listener == null) return;
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            if (!shown && view.getParent() != null) {
                shown = true;
                listener.onAdShow(view, 1);
            }
        });
    }

    public void destroy() {
        listener = null;
        view.removeAllViews();
    }
}
