/*
 * Adapts a Meishu SDK rewarded video to the engine's rewarded-video adapter flow. The constructor
 * sets up the SDK with a location flag and records task event 70. startFetch keeps the fetch
 * callback and starts a loader with this object as listener, so onAdReady and onAdError report to
 * that callback. onAdLoaded keeps the first ad, makes this object its media and interaction
 * listener, and builds the reward product. Later SDK callbacks become adapter events or task
 * events, and show, the win and loss notifications and destroy all act on the stored ad.
 */
package com.elravo.adn.meishu;

import android.app.Activity;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.reward.RewardAdEventListener;
import com.meishu.sdk.core.ad.reward.RewardAdMediaListener;
import com.meishu.sdk.core.ad.reward.RewardVideoAd;
import com.meishu.sdk.core.ad.reward.RewardVideoLoader;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.elravo.api.AdError;
import com.elravo.baseutil.NumberUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.AdnFetch;
import com.elravo.sdk.business.adn.RewardedVideoAdn;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MeishuRewardedVideoAdn extends RewardedVideoAdn<RewardVideoAd> implements RewardAdEventListener, RewardAdMediaListener, InteractionListener {
    /**
     * Set in onAdLoaded and cleared in destroy; show and both notifications skip their SDK calls
     * while it is null.
     */
    private RewardVideoAd rewardVideoAd;
    /**
     * Kept by startFetch so onAdError and onAdReady can report back; while it is null both
     * callbacks do nothing.
     */
    private AdnFetch.Params<RewardVideoAd> loadCallback;

    public MeishuRewardedVideoAdn(AdnInfo adnInfo, AdRequestTask requestInfo) {
        super(adnInfo, requestInfo);
        // Location is used only when SdkConfig.useLocation, read by reflection, returns true and
        // the server key use_ad_sdk_location equals 1, which is its default when absent.
        boolean shouldUseLocation = (Boolean) ReflectionHelper.invokeMethod(this.engine.getAdContext().getSdkConfig(), new Object[0], "com.elravo.api.SdkConfig", "useLocation", "()Z") &&
                this.engine.getAdContext().getServerConfig().getInt("use_ad_sdk_location", 1) == 1;
        MeishuAdHelper.initIfNeeded(requestInfo, this.adnInfo, shouldUseLocation);

        this.engine.recordAdTaskEvent(70, new String[]{this.adnInfo.getAdnIdString(), this.adnInfo.getPlacementId()});
    }

    @Override
    protected void startFetch(AdnFetch.Params<RewardVideoAd> loadCallback) {
        // The callback is stored before loadAd runs, so SDK results that arrive from the loader
        // find it set.
        super.startFetch(loadCallback);
        this.loadCallback = loadCallback;
        // Slot carries the placement id and ad count from adnInfo and asks for muted video.
        MsAdSlot adSlot = new MsAdSlot.Builder()
                .setPid(adnInfo.getPlacementId())
                .setVideoMute(true)
                .setFetchCount(adnInfo.getAdCount())
                .build();
        RewardVideoLoader loader = new RewardVideoLoader(getContext(), adSlot, this);
        loader.loadAd();
    }

    @Override
    public boolean isReadyForShowImpl() {
        // Readiness depends only on the base class adapter, not on whether rewardVideoAd has been
        // stored.
        return adAdapter != null;
    }

    @Override
    protected void onAdLoaded(List<RewardVideoAd> list) {
        super.onAdLoaded(list);
        RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuRewardedVideoAdn", "meishu reward onAdLoad");
        // Only the first ad is used; an empty list makes get(0) throw IndexOutOfBoundsException.
        this.rewardVideoAd = list.get(0);
        rewardVideoAd.setMediaListener(this);
        rewardVideoAd.setInteractionListener(this);
        // The ad id and product come from the response fields listed in REWARD_ASSET_FIELDS, plus
        // the discounted and origin prices of this ad.
        JSONObject rewardObj = MeishuAdHelper.getResponseContentObj(rewardVideoAd, MeishuAdHelper.REWARD_ASSET_FIELDS);
        String id = MeishuAdHelper.getAdId(rewardVideoAd, rewardObj);
        createRewardProduct(id, getDiscountedPrice(rewardVideoAd), getOriginPrice(rewardVideoAd), rewardObj);
    }

    @Override
    public void onVideoCached(RewardVideoAd rewardVideoAd) {
        // Each playback callback maps to a single adapter event code with no extra data, here 45
        // for a cached video.
        onAdapterEvent(this.adAdapter, 45, null);
    }

    @Override
    public void onVideoStart() {
        onAdapterEvent(this.adAdapter, 1, null);
    }

    /**
     * Skipping sends no event to the adapter.
     */
    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onVideoPause() {
        onAdapterEvent(this.adAdapter, 8, null);
    }

    @Override
    public void onVideoResume() {
        onAdapterEvent(this.adAdapter, 9, null);
    }

    @Override
    public void onVideoCompleted() {
        // Completion records task event 111 before passing adapter event 4.
        engine.recordAdTaskEvent(111, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        onAdapterEvent(this.adAdapter, 4, null);
    }

    @Override
    public void onVideoError() {
        // A playback error is only logged; the adapter gets no event for it.
        RunLog.e("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuRewardedVideoAdn", "meishu reward video error");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The reward map is logged only; adapter event 3 carries none of its contents.
        engine.recordAdTaskEvent(112, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuRewardedVideoAdn", "meishu rewarded, map = " + map);
        onAdapterEvent(this.adAdapter, 3, null);
    }

    @Override
    public void onAdClicked() {
        engine.recordAdTaskEvent(98, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuRewardedVideoAdn", "meishu reward onADClick");
        // No click guard here, so each SDK click reaches handleClickDefault.
        handleClickDefault(adAdapter);
    }

    @Override
    public void onAdExposure() {
        engine.recordAdTaskEvent(97, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        RunLog.i("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuRewardedVideoAdn", "meishu reward onADExpose");
        handleAdExposure(adAdapter);
    }

    @Override
    public void onAdClosed() {
        // Closing is passed to the base class onAdClose.
        onAdClose();
    }

    @Override
    public void onAdError(AdErrorInfo adErrorInfo) {
        try {
            if (loadCallback != null) {
                // The engine error is built by reflection from the SDK code and message; any
                // Throwable, including a reflection failure, is printed and swallowed, and the
                // listener then hears nothing.
                loadCallback.listener.onLoadError((AdError) ReflectionHelper.newInstance(
                        new Object[]{adErrorInfo.getCode(), adErrorInfo.getMessage()},
                        "com.elravo.api.AdError", "(ILjava/lang/String;)V"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onAdReady(RewardVideoAd rewardVideoAd) {
        if (loadCallback != null){
            // The fetch listener takes a list, so the single ready ad is wrapped in a one-element
            // list.
            List<RewardVideoAd> rewardVideoAdList = new ArrayList<>();
            rewardVideoAdList.add(rewardVideoAd);
            loadCallback.listener.onAdLoaded(rewardVideoAdList);
        }
    }

    @Override
    public void show() {
        // The show event is recorded before the checks, so it is counted even when showing fails.
        engine.recordAdTaskEvent(106, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        Activity context = getActivity();
        // Ad, activity and adapter must all be non-null; any one missing ends in the same log
        // line, although it names only the activity.
        if (rewardVideoAd != null && context != null && adAdapter != null) {
            // The adapter is told of the show before the SDK is asked to display the ad.
            this.adAdapter.onNoahShow();
            this.rewardVideoAd.showAd(context);
        } else {
            RunLog.e("Noah-Core", engine.getSessionId(), engine.getSlotKey(), "MeishuRewardedVideoAdn", "meishu reward show failed by activity is null");
        }
    }

    @Override
    protected double getOriginPrice(Object o) {
        if (o instanceof RewardVideoAd){
            RewardVideoAd rewardVideoAd = (RewardVideoAd) o;
            if (rewardVideoAd.getData() != null){
                // The ecpm string becomes the price with -1.0 as fallback, e.g. "12.5" gives 12.5;
                // anything other than a RewardVideoAd, or an ad with no data, also gives -1.0.
                return NumberUtils.parseDouble(rewardVideoAd.getData().getEcpm(), -1.0);
            }
        }
        return -1.0;
    }

    @Override
    public void sendWinNotification(AdAdapter adAdapter, int price) {
        if (rewardVideoAd != null){
            Map<String, Object> mapInfo = new HashMap<>(3);
            // Only the int price argument is sent as winPrice, to the stored ad rather than to the
            // adAdapter passed in.
            mapInfo.put("winPrice", price);
            rewardVideoAd.sendWinNotification(mapInfo);
        }
    }

    @Override
    public void sendLossNotification(AdAdapter adAdapter, int price, int reason) {
        if (rewardVideoAd != null){
            Map<String, Object> mapInfo = new HashMap<>(3);
            // The loss map holds only the fixed lossReason text, whatever price and reason are
            // passed.
            mapInfo.put("lossReason", "Low price");
            rewardVideoAd.sendLossNotification(mapInfo);
        }
    }

    /**
     * Pause and resume do nothing for this ad type.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Destroy records task event 71, then destroys and drops the SDK ad so later show and
        // notification calls skip it.
        engine.recordAdTaskEvent(71, new String[]{adnInfo.getAdnIdString(), adnInfo.getPlacementId()});
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
    }
}
