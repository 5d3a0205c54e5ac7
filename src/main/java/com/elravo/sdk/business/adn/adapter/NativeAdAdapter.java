/*
 * Wraps a native ad from an ad network behind the common AdAdapter. Most view, video and
 * interaction calls go to the NativeAdnInterface, with this adapter passed as the first argument.
 * The adapter keeps only a little state of its own: the media view info, a registration flag that
 * gates the friendly-obstruction calculation, and the shown flag, which is copied into the ad
 * data's CacheEntry. Custom impression and click calls are forwarded only when flags read by
 * reflection from the engine's request info allow them.
 */
package com.elravo.sdk.business.adn.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.MediaViewInfo;
import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.NativeAdnInterface;
import com.elravo.sdk.business.cache.CacheEntry;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.List;

import org.json.JSONObject;

public class NativeAdAdapter extends AdAdapter {

    protected NativeAdnInterface adnInteraction;
    protected MediaViewInfo mMediaViewInfo;
    /**
     * Starts false, is set by registerView, and is cleared once the adn reports the friendly
     * obstructions as calculated.
     */
    protected boolean registered = false;

    public NativeAdAdapter(AdnProductImpl adnProduct, NativeAdnInterface nativeAd, AdRequestTask adServerTask) {
        super(adnProduct, adServerTask);
        adnInteraction = nativeAd;
    }

    public void registerView(ViewGroup mainView, List<View> clickViews, List<View> creativeViews, List<View> constraintViews) {
        registered = true;
        adnInteraction.registerViewForInteractionPost(this, mainView, clickViews, creativeViews, constraintViews);
    }

    /**
     * custom impression, only when enabled in the request info
     */
    public void customImpression() {
        // Reads the boolean field customImpression of com.elravo.api.RequestInfo by reflection;
        // "Z" is the JVM type descriptor for boolean.
        boolean customImpression = (boolean) ReflectInvoker.getFieldValue(getEngine().getRequestInfo(),
                "com.elravo.api.RequestInfo", "customImpression",
                "Z");
        // When the flag is false the impression is only logged and never reaches the adn.
        if (!customImpression) {
            RunLog.e("Noah-Core", "customImpression ignore, key = false");
            return;
        }
        adnInteraction.customImpression(this);
    }

    public void customClick() {
        // Same reflective lookup as customImpression, but on the customClick field.
        boolean customClick = (boolean) ReflectInvoker.getFieldValue(getEngine().getRequestInfo(),
                "com.elravo.api.RequestInfo", "customClick",
                "Z");
        if (!customClick) {
            RunLog.e("Noah-Core", "customClick ignore, key = false");
            return;
        }
        adnInteraction.customClick(this);
    }

    public void setMediaViewInfo(MediaViewInfo info) {
        mMediaViewInfo = info;
    }

    public MediaViewInfo getMediaViewInfo() {
        return mMediaViewInfo;
    }

    public View getAdChoicesView() {
        return adnInteraction.getAdChoicesView(this);
    }

    /**
     * video related
     */
    public View getMediaView() {
        return adnInteraction.getMediaViewPost(this);
    }

    public View getCtaView() {
        return adnInteraction.getCtaView(this);
    }

    public View getAdIconView() {
        return adnInteraction.getAdIconView(this);
    }

    public void setNativeAdToMediaView(View mediaView) {
        adnInteraction.setNativeAdToMediaView(this, mediaView);
    }

    public void setNativeAdToAdIconView(View iconView) {
        adnInteraction.setNativeAdToAdIconView(this, iconView);
    }

    public void setNativeAdToChoiceView(View choiceView) {
        adnInteraction.setNativeAdToChoiceView(this, choiceView);
    }

    public void destroyMediaView(View mediaView) {
        adnInteraction.destroyMediaView(this, mediaView);
        // After this, getMediaViewInfo returns null until setMediaViewInfo is called again.
        mMediaViewInfo = null;
    }

    public void destroyAdIconView(View iconView) {
        adnInteraction.destroyAdIconView(this, iconView);
    }

    public View getShakeView() {
        return adnInteraction.getShakeView(this);
    }

    public View getSlideView() {
        return adnInteraction.getSlideView(this);
    }

    public View getWinNoticeWarningView() {
        return adnInteraction.getWinNoticeWarningView(this);
    }

    public View getBannerVoucherView() {
        return adnInteraction.getBannerVoucherView(this);
    }

    public void unregister() {
        adnInteraction.unregister(this);
    }

    public void calculateFriendlyObstructions(View customView) {
        if (registered) {
            // Runs the calculation at most once per registration. A true result from the adn drops
            // the flag, so later calls do nothing until registerView runs again. A false result
            // leaves the flag set, so the next call tries again.
            registered = !adnInteraction.calculateFriendlyObstructions(this, customView);
        }
    }

    public boolean isClickCta() {
        return clickAction == 600;
    }

    public boolean play(View videoView) {
        return adnInteraction.play(this, videoView);
    }

    public void autoPlay(View videoView) {
        adnInteraction.autoPlay(this, videoView);
    }

    public void pause(View videoView) {
        adnInteraction.pause(this, videoView);
    }

    public void pauseIfNeed(View videoView, boolean lossFocus) {
        adnInteraction.pauseIfNeed(this, videoView, lossFocus);
    }

    public void replay(View videoView) {
        adnInteraction.replay(this, videoView);
    }

    public void setMute(View videoView, boolean noVoice) {
        adnInteraction.setMute(this, videoView, noVoice);
    }

    @Override
    public void destroy() {
        // The adn side is released first, then the media info is cleared, and the base class
        // destroy runs last.
        adnInteraction.destroy(this);
        mMediaViewInfo = null;
        super.destroy();
    }

    @Override
    public final int getAdType() {
        return 1;
    }

    @Override
    public void setVideoLifeCallback(IVideoLifeCallback callback) {
        super.setVideoLifeCallback(callback);
        // The callback is both kept by the base class and handed to the adn.
        adnInteraction.setVideoLifeCallback(this, callback);
    }

    public ViewGroup getAdContainer() {

        return null;
    }

    public void notifyAdClosed() {
        if (interactionListener != null) {
            // Calls onAdClosed(int) on the listener by reflection, passing this adapter's hashCode
            // as the int. With no listener set, the close is not reported.
            ReflectInvoker.invokeVoid(interactionListener, new Object[]{hashCode()},
                    "com.elravo.api.IAdInteractionListener", "onAdClosed", "(I)V");
        }
    }

    @Override
    public void markShown(int threshold) {
        super.markShown(threshold);
        // The shown state is also copied into the ad data's cache entry. When there is no cache
        // entry, only the base state changes.
        CacheEntry cache = getAdData().getAdCache();
        if (cache != null) {
            cache.used = true;
        }
    }

    @Override
    public void clearShown() {
        super.clearShown();
        CacheEntry cache = getAdData().getAdCache();
        if (cache != null) {
            cache.used = false;
        }
    }

    @Override
    public boolean isShown() {
        // Reports shown if either the base state or the cache entry says so. For example, a base
        // value of false with cache.used set to true gives true.
        boolean shown = super.isShown();
        if (!shown) {
            CacheEntry cache = getAdData().getAdCache();
            if (cache != null) {
                shown = cache.used;
            }
        }
        return shown;
    }

    @Override
    public void onNoahShow() {
        super.onNoahShow();
        // The base class does its show handling first, and then the adn is told the SDK showed the
        // ad.
        adnInteraction.onShowFromSdk(this);
    }

    public void notifyNativeAd(JSONObject data) {
        adnInteraction.notifyNativeAd(this, data);
    }

    /** No adn supplies its own close view for native ads. */
    public View getCloseView() {
        return null;
    }

    public boolean isTimeoutTimerDisabled() {
        // Reads noah_listen_adtime for the slot, with a default of 30. The timer counts as
        // disabled only when the value is zero or negative, so 30 keeps it on and 0 turns it off.
        return serverConfig.getConfigIntOr(engine.getSlotKey(), "noah_listen_adtime", 30) <= 0;
    }

    public void onTouchDown() {
        markContainerActTime();
    }

    public void onTouchUp() {
        markTouchUpTime();
    }
}
