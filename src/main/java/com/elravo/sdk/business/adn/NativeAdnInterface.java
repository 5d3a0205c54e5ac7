package com.elravo.sdk.business.adn;

import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.NativeAdAdapter;

import org.json.JSONObject;

import java.util.List;

/** What a native adapter asks of the ADN that made it (views, clicks, video control). */
public interface NativeAdnInterface {
    void registerViewForInteractionPost(AdAdapter adapter, ViewGroup adContainer, List<View> clickViews,
                                        List<View> creativeViews, List<View> closeViews);

    void customImpression(AdAdapter adapter);

    void customClick(AdAdapter adapter);

    View getAdChoicesView(AdAdapter adapter);

    View getMediaViewPost(AdAdapter adapter);

    View getCtaView(AdAdapter adapter);

    View getAdIconView(AdAdapter adapter);

    void setNativeAdToMediaView(AdAdapter adapter, View mediaView);

    void setNativeAdToAdIconView(AdAdapter adapter, View iconView);

    void setNativeAdToChoiceView(AdAdapter adapter, View logoView);

    void destroyMediaView(AdAdapter adapter, View mediaView);

    void destroyAdIconView(AdAdapter adapter, View iconView);

    View getShakeView(AdAdapter adapter);

    View getSlideView(AdAdapter adapter);

    View getWinNoticeWarningView(NativeAdAdapter adapter);

    View getBannerVoucherView(AdAdapter adapter);

    void unregister(AdAdapter adapter);

    boolean calculateFriendlyObstructions(AdAdapter adapter, View view);

    boolean play(AdAdapter adapter, View mediaView);

    void autoPlay(AdAdapter adapter, View mediaView);

    void pause(AdAdapter adapter, View mediaView);

    void pauseIfNeed(AdAdapter adapter, View mediaView, boolean shouldPause);

    void replay(AdAdapter adapter, View mediaView);

    void setMute(AdAdapter adapter, View mediaView, boolean mute);

    void destroy(AdAdapter adapter);

    void setVideoLifeCallback(AdAdapter adapter, IVideoLifeCallback callback);

    void onShowFromSdk(AdAdapter adapter);

    void notifyNativeAd(AdAdapter adapter, JSONObject data);

    ViewGroup getAdContainer(AdAdapter adapter, boolean isInAct);
}
