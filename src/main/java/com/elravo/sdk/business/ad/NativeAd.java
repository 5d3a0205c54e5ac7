/*
 * Native ad wrapper that binds its adapter to views rendered by the host and tracks exposure of
 * the bound container. It forwards custom impression, click, notify and video controls to a
 * NativeAdAdapter. Each registration first unregisters the previous binding, then registers the
 * views with the adapter and starts a ViewExposureTracker. The tracker polls at the slot's
 * sdk_show_itv config, with a default of 100. When the tracker first reports the container
 * visible, the adapter's onNoahShow runs, and the exposed flag blocks any further reports. destroy
 * calls the base destroy, then unregisters.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.BaseAd;
import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.dev.DevModeHelper;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;

import java.util.List;

import org.json.JSONObject;

public class NativeAd extends com.elravo.api.BaseAd {

    /**
     * Never reset, so this path reports a show at most once per NativeAd, even across
     * re-registrations.
     */
    private boolean exposed;
    protected Context mContext;
    private ViewExposureTracker exposureTracker;

    public NativeAd(Context context, AdAdapter adAdapter) {
        super(adAdapter);
        this.mContext = context;
    }

    public AdnProductImpl getAdAssets() {
        return mSdkAssets;
    }

    public void setVideoLifeCallBack(IVideoLifeCallback videoLifeCallback) {
        ((NativeAdAdapter) mAdapter).setVideoLifeCallback(videoLifeCallback);
    }

    /**
     * Unregistering happens before validation, so a null decorator or a null entry in views still
     * drops the earlier binding and leaves nothing registered. views itself must not be null.
     */
    public void registerViewForInteraction(BaseDecorator decorator, List<View> views, List<View> clickViews, List<View> customViews) {
        unregister();

        if (decorator == null) {
            return;
        }

        for (View view : views) {
            if (view == null) {
                return;
            }
        }

        ((NativeAdAdapter) mAdapter).registerView(decorator.getCustomViewContainer(), views, clickViews, customViews);
        startExposureTracking(decorator.getContainer());

        // The long-press hook for the dev view is attached only if dev mode is on at registration
        // time.
        if (DevModeHelper.isDevModeEnabled()) {
            decorator.setBaseViewListener(new TouchInterceptor.InterceptListener() {
                @Override
                public void onLongPressed() {
                    showNoahDevView();
                }
            });
        }
    }

    /**
     * Works like registerViewForInteraction but binds directly to the given group, without the
     * dev-mode hook.
     */
    public void registerViewParent(ViewGroup view, List<View> views, List<View> clickViews, List<View> customViews) {
        unregister();

        if (view == null) {
            return;
        }

        for (View v : views) {
            if (v == null) {
                return;
            }
        }

        ((NativeAdAdapter) mAdapter).registerView(view, views, clickViews, customViews);
        startExposureTracking(view);
    }

    /**
     * 回传本方客户广告渲染的实际展示（曝光）
     */
    public void customImpression() {
        Log.i("BaseNativeAd", "customImpression ");
        // This and the video methods below check the adapter type and do nothing on a mismatch.
        // Registration and unregister, by contrast, cast without checking.
        if (mAdapter instanceof NativeAdAdapter) {
            ((NativeAdAdapter) mAdapter).customImpression();
        }
    }

    /**
     * 回传本方客户广告渲染的实际交互（点击）
     */
    public void customClick() {
        Log.i("BaseNativeAd", "customClick ");
        if (mAdapter instanceof NativeAdAdapter) {
            ((NativeAdAdapter) mAdapter).customClick();
        }
    }

    public void notifyAd(JSONObject params) {
        Log.i("BaseNativeAd", "notifyAd ");
        if (mAdapter instanceof NativeAdAdapter) {
            ((NativeAdAdapter) mAdapter).notifyNativeAd(params);
        }
    }

    private void startExposureTracking(ViewGroup view) {
        String slotKey = mAdapter.getAdnInfo().getSlotKey();
        // The value is read per slot. A value of zero or less is ignored by the tracker, which
        // then keeps its own 100 ms.
        long showItv = mAdapter.getEngine().getAdContext().getServerConfig().getConfigLong(slotKey, "sdk_show_itv", 100L);

       exposureTracker = new ViewExposureTracker(view, showItv, new ViewExposureTracker.ExposureListener() {
           @Override
           public void onExposed() {
               if(exposed){
                   return;
               }

               mAdapter.onNoahShow();
               exposed = true;

           }
       });

        exposureTracker.start();
    }

    /**
     * Stopping the tracker also drops its listener, so a pending check cannot report after this.
     */
    protected void unregister() {
        if(exposureTracker != null){
            exposureTracker.stop();
        }
        exposureTracker = null;
        ((NativeAdAdapter) mAdapter).unregister();
    }

    @Override
    public void destroy() {
        super.destroy();
        unregister();
    }

    public boolean startVideo() {
        if (mAdapter instanceof NativeAdAdapter) {
            return ((NativeAdAdapter) mAdapter).play(null);
        }
        return false;
    }

    public void startVideoAuto() {
        if (mAdapter instanceof NativeAdAdapter) {
            ((NativeAdAdapter) mAdapter).autoPlay(null);
        }
    }

    public void pauseVideo() {
        if (mAdapter instanceof NativeAdAdapter) {
            ((NativeAdAdapter) mAdapter).pause(null);
        }
    }

    public void pauseVideoIfNeed(boolean pausePlayer) {
        if (mAdapter instanceof NativeAdAdapter) {
            ((NativeAdAdapter) mAdapter).pauseIfNeed(null, pausePlayer);
        }
    }

    public void replayVideo() {
        if (mAdapter instanceof NativeAdAdapter) {
            ((NativeAdAdapter) mAdapter).replay(null);
        }
    }

    public void setVideoMute(boolean mute) {
        if (mAdapter instanceof NativeAdAdapter) {
            ((NativeAdAdapter) mAdapter).setMute(null, mute);
        }
    }

}
