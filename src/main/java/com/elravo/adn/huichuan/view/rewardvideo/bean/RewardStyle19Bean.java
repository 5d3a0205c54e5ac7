/*
 * Builds the reward information for the type "19" popup. Timing comes from slot config. Reward
 * counts are looked up in the request's business-info map first and then in the slot's reward
 * config. The displayed reward is chosen from the ad's incentive fields: incentive content when
 * its type is positive, otherwise incentive text, formatted with seconds for type -50.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import android.text.TextUtils;

import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.Map;

public class RewardStyle19Bean extends RewardComponentBean {

    public long startTime; // 组件出现触发时间
    public int advTime; // 广告时长（秒）
    public int defaultRewardSeconds; // 默认奖励秒数

    public RewardStyle19Bean(RewardAdContext adContext, RewardAdHolder holder) {
        super(adContext, holder);
    }


    @Override
    protected void initFromSlot(RewardAdContext adContext, RewardAdHolder holder) {
        super.initFromSlot(adContext, holder);
        if (adContext.getSlotConfig() != null) {
            // Reads the same pop-start key as the type "18" bean, converting seconds to
            // milliseconds; advTime stays in seconds, default 8.
            startTime = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_style_18_pop_start", 2) * 1000L;
            advTime = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_rewardrenderstyle19_advtime", 8);
            // This default of 10 seconds is the fallback used by getRewardSeconds and
            // getRewardText for type -50 when the ad gives no positive seconds.
            defaultRewardSeconds = adContext.getSlotConfig().getConfigIntOr(adContext.getSlotKey(), "noah_hc_clickrw_duration", 10);
        }
    }

    @Override
    protected String getTypeId() {
        return "19";
    }

    public String getAppPackage() {
        if (ad.hasAppInfo()) {
            return ad.getPackageName();
        }
        return null;
    }

    public String getSourceName() {
        if (ad.hasAppInfo()) {
            return StringUtils2.isEmpty(ad.getSource()) ? ad.getAdvertiserName() : ad.getSource();
        }
        return "";
    }

    public String getAppName() {
        return adSlot.getSlotAppName();
    }

    public String getAppVersion() {
        return adSlot.getSlotAppVersion();
    }

    public HCRewardInfo getRewardInfo1() {
        HCRewardInfo rewardInfo = new HCRewardInfo();
        // The count comes from the request's business info when present, else from the primary
        // reward config. The content is only ever taken from that config, and the second pair
        // stays null.
        rewardInfo.reward_count_1 = getBusinessInfo("reward_count_1");
        if (rewardInfo.reward_count_1 == null && getAdSlot().getRewardConfig() != null) {
            HCRewardInfo encodeRewardInfo = getAdSlot().getRewardConfig().getPrimaryRewardInfo();
            if (encodeRewardInfo != null) {
                rewardInfo.reward_count_1 = encodeRewardInfo.reward_count_1;
            }
        }

        if (rewardInfo.reward_content_1 == null && getAdSlot().getRewardConfig() != null) {
            HCRewardInfo encodeRewardInfo = getAdSlot().getRewardConfig().getPrimaryRewardInfo();
            if (encodeRewardInfo != null) {
                rewardInfo.reward_content_1 = encodeRewardInfo.reward_content_1;
            }
        }


        return rewardInfo;
    }

    public HCRewardInfo getRewardInfo2() {
        HCRewardInfo rewardInfo = new HCRewardInfo();
        // Mirrors getRewardInfo1 for the second pair, using the secondary reward config and
        // leaving the first pair null.
        rewardInfo.reward_count_2 = getBusinessInfo("reward_count_2");
        if (rewardInfo.reward_count_2 == null && getAdSlot().getRewardConfig() != null) {
            HCRewardInfo encodeRewardInfo = getAdSlot().getRewardConfig().getSecondaryRewardInfo();
            if (encodeRewardInfo != null) {
                rewardInfo.reward_count_2 = encodeRewardInfo.reward_count_2;
            }
        }

        if (rewardInfo.reward_content_2 == null && getAdSlot().getRewardConfig() != null) {
            HCRewardInfo encodeRewardInfo = getAdSlot().getRewardConfig().getSecondaryRewardInfo();
            if (encodeRewardInfo != null) {
                rewardInfo.reward_content_2 = encodeRewardInfo.reward_content_2;
            }
        }

        return rewardInfo;
    }

    private String getBusinessInfo(String key) {
        String businessInfo = null;
        // Reads RequestInfo's appBusinessInfo map by reflection. Returns null when there is no
        // request info, no map, or no entry for the key.
        if (adSlot.getRequestInfo() != null && ReflectInvoker.getFieldValue(adSlot.getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;") != null) {
            businessInfo = ((Map<String, String>) ReflectInvoker.getFieldValue(adSlot.getRequestInfo(), "com.elravo.api.RequestInfo", "appBusinessInfo", "Ljava/util/Map;")).get(key);
        }
        return businessInfo;
    }

    // 激励奖励的类型
    public int getRewardType() {
        return getAd().getIncentiveType();
    }

    // 激励奖励的内容类型
    public int getRewardContentType() {
        return getAd().getIncentiveContentType();
    }

    // 激励奖励秒数，不小于0
    public int getRewardSeconds() {
        int adRewardSeconds = getAd().getIncentiveSeconds();
        // Type -50 with no positive ad seconds uses the default, and the result is clamped at 0.
        // Example: type -50, ad seconds 0 and default 10 gives 10; type 3 with ad seconds -5 gives
        // 0.
        return Math.max((getRewardType() == -50 && adRewardSeconds <= 0) ? defaultRewardSeconds : adRewardSeconds, 0);
    }

    // 根据激励奖励的类型决定其文本内容
    public String getRewardText() {
        if (TextUtils.isEmpty(getAd().getIncentiveText())) return null;
        int rewardType = getAd().getIncentiveType();

        // Example: text "T" with type -50, ad seconds 0 and default 10 gives "T10秒奖励". A positive
        // type returns the text unchanged, and zero or any other negative type gives null.
        if (rewardType == -50) {
            if (getAd().getIncentiveSeconds() > 0) {
                return getAd().getIncentiveText() + getAd().getIncentiveSeconds() + "秒奖励";
            }
            return getAd().getIncentiveText() + defaultRewardSeconds + "秒奖励";
        } else if (rewardType > 0) {
            return getAd().getIncentiveText();
        }
        return null;
    }

    // 应用的激励奖励文本内容是否有效
    public boolean hasRewardText() {
        String adRewardText = getAd().getIncentiveText();
        String rewardText = getRewardText();
        // getRewardText already returns null for empty incentive text, so this is true exactly
        // when getRewardText is non-empty.
        return !TextUtils.isEmpty(adRewardText) && !TextUtils.isEmpty(rewardText);

    }

    // 是否有有效的奖励内容
    public boolean hasRewardContent() {
        return getRewardContentType() > 0 &&  !TextUtils.isEmpty(getRewardContent());
    }

    // 奖励内容
    public String getRewardContent() {
        return getAd().getIncentiveContentType() > 0 ? getAd().getIncentiveContent() : null;
    }

    // 奖励标识
    public String getRewardId() {
        return getAd().getIncentiveId();
    }

    // 根据奖励内容或奖励文本决定展示的内容
    public String getRewardDisplayText() {
        // Priority order is incentive content, then incentive text, then null.
        if (hasRewardContent()) {
            return getRewardContent();
        } else if(hasRewardText()){
            return getRewardText();
        }
        else {
            return null;
        }
    }
}
