/*
 * Turns a loaded ad response into a reward ad model for the generic reward handler base. isValid
 * judges a response by its first ad only. deliverAd wraps the first ad of a list, together with
 * the slot, and hands the model to the callback. fillRewardData sets the model's expiry and
 * preload mark from that same first ad. applyDefaultSettings puts the model in state 1.
 */
package com.bytedance.sdk.openadsdk.core.component.reward.loader;

import com.bytedance.sdk.openadsdk.api.slot.model.AdSlotParams;
import com.bytedance.sdk.openadsdk.core.component.reward.RewardAdModel;
import com.bytedance.sdk.openadsdk.core.load.AdLoadDispatcher;
import com.bytedance.sdk.openadsdk.core.load.context.LoadContext;
import com.bytedance.sdk.openadsdk.core.model.AdModeHelper;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdResponse;
import com.bytedance.sdk.openadsdk.core.model.AdSlotInfo;
import com.bytedance.sdk.openadsdk.core.utils.AdUtils;
import com.bytedance.sdk.openadsdk.core.SdkGlobals;

import java.util.List;

public class RewardAdHandler extends RewardHandler<RewardAdModel> {

    public RewardAdHandler(LoadContext context) {
        super(context);
    }

    /**
     * Expects a non-empty list of AdModel: only element 0 is wrapped, an empty list throws
     * IndexOutOfBoundsException, and with a null callback the model is built and then dropped.
     */
    @Override
    public void deliverAd(AdSlotParams slot, List list, AdLoadDispatcher.Callback reusePoster) {
        List<AdModel> adList = (List<AdModel>) list;
        List<AdModel> rewardAdList = (List<AdModel>) adList;

        RewardAdModel rewardAdModel = new RewardAdModel(SdkGlobals.getContext(), rewardAdList.get(0), slot);

        if (reusePoster != null) {
            reusePoster.onAdReady(rewardAdModel);
        }
    }

    @Override
    protected boolean isValid(AdResponse ads) {
        if (ads != null) {
            List<AdModel> adList = ads.getAds();
            if (adList != null && !adList.isEmpty()) {
                AdModel ad = adList.get(0);
                // Both checks look at element 0 only; isAdReady gets true from isEnabled and false
                // as its third argument, and a status of 0 rejects the ad even when it is ready.
                return AdSlotInfo.isAdReady(isEnabled(), ad, false) && AdSlotInfo.getStatus(ad) != 0;
            }
        }
        return false;

    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected void applyDefaultSettings(RewardAdModel rewardAdModel) {
        rewardAdModel.setState(1);
    }


    @Override
    protected void fillRewardData(AdSlotParams slot, List<AdModel> adList, RewardAdModel rewardAdModel) {
        AdModel ad = adList.get(0);
        // A missing or non-positive expiry falls back to a fixed span counted from now.
        if (ad.getExpireTimeSeconds() <= 0) {
            // 2小时55分钟
            rewardAdModel.setExpireTime(System.currentTimeMillis() + 10500000L);
        } else {
            // Here the ad's seconds are only scaled to milliseconds, with no current time added,
            // so the value is taken as an absolute moment.
            rewardAdModel.setExpireTime(ad.getExpireTimeSeconds() * 1000L);
        }

        boolean isVideoClickable = com.bytedance.sdk.openadsdk.core.video.format.VideoFormatUtils.isSpecialFormat(ad) || AdUtils.isInteractive(ad) || AdModeHelper.isSpecialMode(ad);
        // Preload is marked only when all three format checks are false and isPreloadAllowed is
        // true.
        if (!isVideoClickable && ad.isPreloadAllowed()) {
            rewardAdModel.markPreload();
        }
    }
}
