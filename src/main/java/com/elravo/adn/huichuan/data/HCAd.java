/*
 * Holds one ad parsed from the server's JSON by fastjson: ids, timestamps, tracking URL lists, the
 * action and the nested ad_content. It also carries client-side state, such as the slot config,
 * video view, shake and voucher objects, which the annotations exclude from JSON. Most
 * RewardAdHolder getters read through to ad_content and return null, 0, false, -1.0 or "" when it
 * is absent. The target URL comes from new_origin_target_url when that is flagged and accepted by
 * UcLinkChecker, and from the first turl entry otherwise. getTargetInfo caches the parsed target,
 * and rewriteTargetUrl writes a mini-game URL back into whichever source was picked. Interaction
 * checks take the style from can_shake_from_rule, then can_shake, and validate threshold params
 * through SplashRotationChecker, using hcAdSlot settings.
 */
package com.elravo.adn.huichuan.data;

import android.text.TextUtils;

import com.elravo.adn.huichuan.api.HcSlotConfig;
import com.elravo.adn.huichuan.uclink.UcLinkChecker;
import com.elravo.adn.huichuan.utils.MiniGameUtils;
import com.elravo.adn.huichuan.view.feed.FeedVideoView;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.adn.huichuan.view.splash.SplashRotationChecker;
import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.VoucherInfo;
import com.alibaba.fastjson.annotation.JSONField;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.splash.constant.SplashInteractionConstants;
import com.elravo.sdk.service.ShakeController;
import com.elravo.sdk.util.SdkContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HCAd implements RewardAdHolder {
    /**
     * 支持图标交互的Style
     */
    @JSONField(serialize = false, deserialize = false, name = "hc_icon_interactive_support_styles")
    private static final List<String> HC_ICON_INTERACTIVE_SUPPORT_STYLES = Arrays.asList(
            "85",
            "87",
            "92",
            "6055",
            "6056"
    );

    /**
     * True when ad_content has topview "1" or strategyType "12", compared ignoring case. False
     * when there is no ad_content.
     */
    public boolean isTopViewAd() {
        return ad_content != null && ("1".equalsIgnoreCase(ad_content.topview) || "12".equalsIgnoreCase(ad_content.strategyType));
    }

    @JSONField(name = "ad_id")
    public String ad_id; //广告id

    @JSONField(name = "end_timestamp")
    public String end_timestamp;   // 失效的时间戳

    @JSONField(name = "start_timestamp")
    public String start_timestamp;  // 开始的时间戳

    @JSONField(name = "ad_action")
    public HCAdAction ad_action;    //动作

    @JSONField(name = "ad_content")
    public HCAdContent ad_content;  //广告内容

    @JSONField(name = "wnurl")
    public String wnurl;

    @JSONField(name = "eurl")
    public String eurl;

    @JSONField(name = "furl")
    public String furl;

    @JSONField(name = "vurl")
    public List<String> vurlList;

    @JSONField(name = "curl")
    public List<String> curlList;

    @JSONField(name = "turl")
    public List<String> turlList;

    @JSONField(name = "hc_vurl")
    public List<String> hcVurlList;

    @JSONField(name = "t_vurl")
    public List<String> tVurlList;

    @JSONField(name = "preload_type")
    public String preload_type;     //预加载控制

    @JSONField(name = "ad_is_effect")
    public String ad_is_effect;

    @JSONField(name = "expired_time")
    public long expired_time;

    @JSONField(name = "scheme_feedback_url")
    public String schemeFeedbackUrl;

    /**
     * 判断原广告是否走new_origin_target_url
     */
    @JSONField(name = "use_new_origin_target_url", deserialize = false, serialize = false)
    public boolean mUseNewOriginTargetUrl;

    @JSONField(name = "ind1")
    public int ind1;

    @JSONField(name = "ind2")
    public int ind2;

    @JSONField(name = "ind3")
    public int ind3;

    /**
     * Kept out of JSON mapping and starts as an empty map, so callers can add entries without a
     * null check.
     */
    @JSONField(name = "ext_data", serialize = false, deserialize = false)
    public Map<String, String> extData = new HashMap<>();
    /**
     * Raw list from the response. The reward logic below reads ad_content.reward_convert_type, not
     * this list.
     */
    @JSONField(name = "convert_type")
    public List<Integer> convert_type;

    /**
     * Passed to hcAdSlot to choose the twist and fall threshold params in isShakeRotationValid,
     * and returned as is by getAdSourceType.
     */
    @JSONField(name = "ad_source_type")
    public int ad_source_type;

    /**
     * Set on the client, never parsed from JSON. getRewardPauseTime dereferences it once
     * reward_pause_time is present, so it must be set before that call. The interaction checks
     * test it for null first.
     */
    @JSONField(name = "hc_ad_Slot", serialize = false, deserialize = false)
    public HcSlotConfig hcAdSlot;

    @JSONField(serialize = false, deserialize = false, name = "video_view")
    public FeedVideoView mVideoView;

    /**
     * Starts true and changes only through setAutoGoOpen, which is part of the RewardAdHolder
     * contract.
     */
    @JSONField(serialize = false, deserialize = false, name = "auto_go_open")
    public boolean autoGoOpen = true;    //是否自动跳转

    @JSONField(serialize = false, deserialize = false, name = "is_check_jinfan")
    public boolean isCheckJinFanFinish = false;


    @JSONField(name = "video_play_url")
    public String videoPlayStatUrl;    //视频播放统计 url

    @JSONField(name = "style")
    public String style; //模板标记

    /*
     * 标记是不是测试广告
     */
    @JSONField(deserialize = false, serialize = false, name = "is_test")
    public boolean is_test;

    /**
     * Starts as an empty string rather than null, so getExtraTag returns "" until setExtraTag
     * supplies another value.
     */
    public String extraTag = "";

    /**
     * Client-only shake setup, stored and returned unchanged by setShakeViewInitParams and
     * getShakeViewInitParams.
     */
    @JSONField(serialize = false, deserialize = false, name = "shake_view_init_param")
    private ShakeController.ShakeConfig mInterstitialAdShakeViewInitParams;

    @JSONField(deserialize = false, serialize = false, name = "voucher_info")
    private VoucherInfo mVoucherInfo;

    /**
     * Uses the new origin URL only when hasValidNewOriginUrl accepts it, and the first turl entry
     * otherwise. Returns "" rather than null when neither exists. With the flag off and turl [a,
     * b], the result is a.
     */
    @Override
    public String getTargetUrl() {
        if (hasValidNewOriginUrl(this)) {
            return ad_content.new_origin_target_url;
        } else if (turlList != null && turlList.size() > 0) {
            return turlList.get(0);
        }
        return "";
    }

    @Override
    public String getScheme() {
        return ad_content == null ? null : ad_content.scheme;
    }

    @Override
    public String getFw() {
        return ad_content == null ? null : ad_content.fw;
    }

    /**
     * @return 新的落地页url是否可用
     */
    public static boolean hasValidNewOriginUrl(HCAd ad) {
        // All of these must hold: the flag mUseNewOriginTargetUrl is set, ad_content exists, the
        // URL is non-empty, and UcLinkChecker accepts it. If any fails, getTargetUrl and
        // rewriteTargetUrl fall back to the turl list.
        if (ad != null && ad.mUseNewOriginTargetUrl && ad.ad_content != null &&
                !TextUtils.isEmpty(ad.ad_content.new_origin_target_url) && UcLinkChecker.isUcLink(ad.ad_content.new_origin_target_url)) {
            return true;
        }
        return false;
    }

    /**
     * Works for any RewardAdHolder and calls getTargetUrl twice. For HCAd, a missing URL comes
     * back as "", which makes the result false.
     */
    public static boolean hasValidTargetUrl(RewardAdHolder adHolder) {
        return adHolder != null && !TextUtils.isEmpty(adHolder.getTargetUrl()) && UcLinkChecker.isUcLink(adHolder.getTargetUrl());
    }

    /**
     * @return 悬浮图
     */
    public String getFloatImg() {
        return ad_content != null ? ad_content.float_img : null;
    }

    /**
     * Takes getCanShake's value, where the rule value wins over can_shake. Falls back to the
     * DEFAULT interaction type's value when that is empty or ad_content is missing.
     */
    public String getInteractionStyleValue() {
        String interactionStyle = getCanShake();
        if (StringUtils2.isNotEmpty(interactionStyle)) {
            return interactionStyle;
        }
        return SplashInteractionConstants.InteractionType.DEFAULT.value;
    }

    /**
     * Both a float image and a style are required. The style must then equal one of the listed
     * strings exactly: "85" passes, "085" does not.
     */
    public boolean supportsIconInteractive() {
        // 检查必须字段是否为空
        if (StringUtils2.isEmpty(getFloatImg()) || TextUtils.isEmpty(style)) {
            return false;
        }
        return HC_ICON_INTERACTIVE_SUPPORT_STYLES.contains(style);
    }

    /**
     * 是否为滑块解锁
     */
    public boolean isSlideUnlock() {
        // True for any of the four slide-unlock variants of the resolved interaction style.
        String interactionStyle = getInteractionStyleValue();
        return SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_VERTICAL.value.equals(interactionStyle)
                || SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_HORIZONTAL.value.equals(interactionStyle)
                || SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_VERTICAL_LP.value.equals(interactionStyle)
                || SplashInteractionConstants.InteractionType.SLIDE_UNLOCK_VERTICAL_BUTTON.value.equals(interactionStyle);
    }

    /**
     * 判断摇一摇、旋转类交互是否可用
     */
    public boolean isShakeRotationValid() {
        // Applies only to slots that are not vertical slides and only when the style maps to a
        // rotation type. TURN validates the turn threshold params carried in ad_content. TWIST and
        // FALL validate params the slot config supplies for this ad_source_type.
        // MULTI_SLIDE_WITH_TURN reaches the default branch and gives false here;
        // isMultiSlideWithTurnValid handles it.
        if (hcAdSlot != null && !hcAdSlot.isVerticalSlide() && getRotationType() != null) {
            switch (getRotationType()) {
                case SHAKE_ROTATION_TURN:
                    return SplashRotationChecker.isValidParams(getTurnThresholdParams());
                case SHAKE_ROTATION_TWIST:
                    return SplashRotationChecker.isValidParams(hcAdSlot.getShakeTwistAdSource(ad_source_type));
                case SHAKE_ROTATION_FALL:
                    return SplashRotationChecker.isValidParams(hcAdSlot.getShakeFallAdSource(ad_source_type));
                default:
            }
        }
        return false;
    }

    /**
     * 判断组合交互是否可用
     */
    public boolean isMultiSlideWithTurnValid() {
        // Uses the same slot gate as isShakeRotationValid, but only for the combined
        // slide-with-turn style. It is validated against the turn threshold params.
        if (hcAdSlot != null && !hcAdSlot.isVerticalSlide()) {
            String interactionStyle = getInteractionStyleValue();
            if (SplashInteractionConstants.InteractionType.MULTI_SLIDE_WITH_TURN.value.equals(interactionStyle)) {
                return SplashRotationChecker.isValidParams(getTurnThresholdParams());
            }
        }
        return false;
    }

    /**
     * Maps the resolved style string to one of four enum constants by value. Any other string
     * gives null, which makes isShakeRotationValid return false.
     */
    private SplashInteractionConstants.InteractionType getRotationType() {
        String interactionStyle = getInteractionStyleValue();
        if (SplashInteractionConstants.InteractionType.SHAKE_ROTATION_FALL.value.equals(interactionStyle)) {
            return SplashInteractionConstants.InteractionType.SHAKE_ROTATION_FALL;
        }
        if (SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TURN.value.equals(interactionStyle)) {
            return SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TURN;
        }
        if (SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TWIST.value.equals(interactionStyle)) {
            return SplashInteractionConstants.InteractionType.SHAKE_ROTATION_TWIST;
        }
        if (SplashInteractionConstants.InteractionType.MULTI_SLIDE_WITH_TURN.value.equals(interactionStyle)) {
            return SplashInteractionConstants.InteractionType.MULTI_SLIDE_WITH_TURN;
        }
        return null;
    }

    @Override
    public long getVideoDuration() {
        // A missing duration gives 0.
        if (ad_content == null || ad_content.video_1_duration == null) {
            return 0;
        }
        // 服务端下发时间单位为s
        return (long) (NumberUtils.parseDouble(ad_content.video_1_duration, 0) * 1000L);
    }

    @Override
    public boolean isRedEnvelope() {
        // Only the exact string "1" counts. Any other value, or null, is false.
        return ad_content != null && "1".equals(ad_content.red_envelope_style);
    }

    @Override
    public JSONObject getIncentive() {
        if (ad_content == null) {
            return null;
        }
        // Parses the incentive string again on every call; no parsed object is kept.
        return SdkContext.parseJsonObject(ad_content.incentive);
    }

    @Override
    public String getTitle() {
        // An empty title is returned as null, so callers only need one check.
        return (ad_content == null || TextUtils.isEmpty(ad_content.title)) ? null : ad_content.title;
    }

    @Override
    public String getDesc() {
        return ad_content == null ? null : ad_content.description;
    }

    @Override
    public String getAppLogoUrl() {
        return ad_content == null ? null : ad_content.app_logo_url;
    }

    @Override
    public boolean hasAdContent() {
        return ad_content != null;
    }

    @Override
    public String getImg1() {
        return ad_content == null ? null : ad_content.img_1;
    }

    @Override
    public boolean hasVideoInfo() {
        if (ad_content == null) {
            return false;
        }
        // Depends only on ad_content.getVideoInfo returning non-null. The two URI getters below
        // call it twice each.
        return ad_content.getVideoInfo() != null;
    }

    @Override
    public String getFdVideoUri() {
        return ad_content == null || ad_content.getVideoInfo() == null ? null : ad_content.getVideoInfo().fd_video_uri;
    }

    @Override
    public String getLdVideoUri() {
        return ad_content == null || ad_content.getVideoInfo() == null ? null : ad_content.getVideoInfo().ld_video_uri;
    }

    @Override
    public boolean isDownloadAction() {
        // The action must equal "download" exactly. TextUtils.equals tolerates a null action.
        return ad_action != null && TextUtils.equals("download", ad_action.action);
    }

    @Override
    public void setAutoGoOpen(boolean autoGoOpen) {
        this.autoGoOpen = autoGoOpen;
    }

    @Override
    public boolean isAutoGoOpen() {
        return autoGoOpen;
    }

    @Override
    public void setCheckJinFanFinish(boolean isCheckJinFanFinish) {
        this.isCheckJinFanFinish = isCheckJinFanFinish;
    }

    @Override
    public boolean isCheckJinFanFinish() {
        return isCheckJinFanFinish;
    }

    @Override
    public String getAdId() {
        return ad_id;
    }

    @Override
    public String getStyle() {
        return style;
    }

    @Override
    public boolean isTabAction() {
        return ad_action != null && TextUtils.equals("tab", ad_action.action);
    }

    @Override
    public boolean hasSchemeUrl() {
        final boolean hasSchemeUrlAd = ad_content != null && !TextUtils.isEmpty(ad_content.scheme_url_ad);
        final boolean hasScheme = ad_content != null && !TextUtils.isEmpty(ad_content.scheme);
        // True if either scheme_url_ad or scheme is non-empty. Both are computed before combining.
        return hasSchemeUrlAd || hasScheme;
    }

    @Override
    public boolean isSupportLive() {
        if (ad_content == null) {
            return false;
        }
        // Live support needs support_live to be exactly "1". getSupportLive returns the raw value.
        return "1".equals(ad_content.support_live);
    }

    @Override
    public String getSupportLive() {
        return ad_content == null ? null : ad_content.support_live;
    }

    @Override
    public List<String> getTurlList() {
        return turlList;
    }

    @Override
    public String getIncentiveTemplateId() {
        return ad_content == null ? null : ad_content.incentive_template_id;
    }

    @Override
    public String getLandingPageUrl() {
        // Reads only the first turl entry and ignores the new origin URL. Returns null, not "",
        // when the list is missing or empty.
        return turlList != null && !turlList.isEmpty() ? turlList.get(0) : null;
    }

    @Override
    public int getAdSourceType() {
        return ad_source_type;
    }

    @Override
    public String getSearchId() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.search_id;
    }

    @Override
    public String getAccountId() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.account_id;
    }

    @Override
    public boolean isIncentive6001() {
        // Matches incentive_type "6001" exactly, and is false without ad_content.
        return ad_content != null && TextUtils.equals("6001", ad_content.incentive_type);
    }

    @Override
    public String getSource() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.source;
    }

    @Override
    public String getAppName() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.app_name;
    }

    @Override
    public String getPackageName() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.package_name;
    }

    @Override
    public String getVersionName() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.version_name;
    }

    @Override
    public String getDeveloper() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.developer;
    }

    @Override
    public String getPrivacy() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.privacy;
    }

    @Override
    public String getPermission() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.permission;
    }

    @Override
    public String getFunctionDesc() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.function_desc;
    }

    @Override
    public String getSchemeUrlAd() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.scheme_url_ad;
    }

    @Override
    public String getSecondTargetUrl() {
        // Returns the second turl entry, or null when the list has fewer than two items.
        return turlList != null && turlList.size() >= 2 ? turlList.get(1) : null;
    }

    @Override
    public String getUpdateTime() {
        if (ad_content == null) {
            return null;
        }
        return ad_content.update_time;
    }

    @Override
    public String getExtraTag() {
        return extraTag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }


    @Override
    public boolean isRewardTaskValid() {
        // A positive convert type, or exactly -50, counts only when the task text is also
        // non-empty. A missing or unparsable type reads as 0 and fails.
        int rewardConvertType = getRewardConvertType();
        return (rewardConvertType > 0 || rewardConvertType == -50) && !TextUtils.isEmpty(getRewardTaskText());
    }

    @Override
    public int getRewardConvertType() {
        // Parse failures are logged and leave the default 0, so callers never see the exception.
        int type = 0;
        if (ad_content != null && ad_content.reward_convert_type != null) {
            try {
                type = Integer.parseInt(ad_content.reward_convert_type);
            } catch (NumberFormatException e) {
                RunLog.e("Noah-HC", "getRewardConvertType:" + e.getMessage());
            }
        }
        return type;
    }

    @Override
    public boolean isDeepRewardValid() {
        // Stricter than isRewardTaskValid: only positive deep types pass, with no -50 case.
        return getRewardDeepConvertType() > 0 && !TextUtils.isEmpty(getRewardDeepTaskText());
    }


    @Override
    public int getRewardDeepConvertType() {
        int type = 0;
        if (ad_content != null && ad_content.reward_deep_convert_type != null) {
            try {
                type = Integer.parseInt(ad_content.reward_deep_convert_type);
            } catch (NumberFormatException e) {
                RunLog.e("Noah-HC", "reward_deep_convert_type:" + e.getMessage());
            }
        }
        return type;
    }

    @Override
    public int getRewardPauseTime() {
        // Caps the server value at the slot's noah_hc_rewardtime setting, with 45 passed as its
        // default. Server "60" with no override gives 45; "30" gives 30. Returns 0 when the field
        // is missing, cannot be parsed, or the slot has no server config.
        if (ad_content != null && ad_content.reward_pause_time != null) {
            try {
                int serverValue = Integer.parseInt(ad_content.reward_pause_time);
                if (hcAdSlot.getServerConfig() != null) {
                    int localValue = hcAdSlot.getServerConfig().getIntValue(hcAdSlot.getSlotKey(), "noah_hc_rewardtime", 45);
                    return Math.min(serverValue, localValue);
                }
            } catch (NumberFormatException e) {
                RunLog.e("Noah-HC", "reward_pause_time:" + e.getMessage());
            }
        }
        return 0;
    }

    @Override
    public String getRewardTaskText() {
        return ad_content == null ? null : ad_content.reward_task_text;
    }

    @Override
    public String getRewardDeepTaskText() {
        return ad_content == null ? null : ad_content.reward_deep_task_text;
    }

    /**
     * 开始下载
     */
    public String getDownloadStartMurl() {
        return ad_content != null ? ad_content.download_start_murl : null;
    }

    /**
     * 下载完成
     */
    public String getDownloadFinishMurl() {
        return ad_content != null ? ad_content.download_finish_murl : null;
    }


    /**
     * 应用成功启动
     */
    public String getAppcallSuccessMurl() {
        return ad_content != null ? ad_content.appcall_success_murl : null;
    }

    @Override
    public String getDeeplinkBackupUrl() {
        return ad_content != null ? ad_content.deeplink_backup_url : null;
    }

    @Override
    public String getActionType() {
        return ad_action != null ? ad_action.action : null;
    }

    public double getAdnBidFloor() {
        // Returns -1.0 when the floor is absent or empty, so callers can tell "no floor" apart
        // from a parsed value.
        return ad_content != null && StringUtils2.isNotEmpty(ad_content.adn_bid_floor) ? NumberUtils.parseDouble(ad_content.adn_bid_floor) : -1.0;
    }

    public int getSplashScreenSensitivity() {
        // Returns -1 without ad_content, otherwise the int field as parsed.
        return ad_content != null ? ad_content.splash_screen_sensitivity : -1;
    }

    public String getCanShake() {
        if (ad_content == null) {
            return null;
        }
        // 规则下发的值优先
        if (StringUtils2.isNotEmpty(ad_content.can_shake_from_rule)) {
            return ad_content.can_shake_from_rule;
        }
        return ad_content.can_shake;
    }

    public String getCanShakeFromRule() {
        // Normalizes an empty rule value to null, unlike getCanShake, which falls back to
        // can_shake.
        return ad_content != null && StringUtils2.isNotEmpty(ad_content.can_shake_from_rule) ? ad_content.can_shake_from_rule : null;
    }

    public String getSensFromRule() {
        return ad_content != null ? ad_content.sens_from_rule : null;
    }

    public String getShakeThresholdParams() {
        return ad_content != null ? ad_content.shake_threshold_params : null;
    }

    public void setShakeThresholdParams(String shakeThresholdParams) {
        // Does nothing when ad_content is missing, so the value is dropped with no error.
        if (ad_content != null) {
            ad_content.shake_threshold_params = shakeThresholdParams;
        }
    }

    public String getTurnThresholdParams() {
        return ad_content != null ? ad_content.turn_threshold_params : null;
    }

    public void setTurnThresholdParams(String turnThresholdParams) {
        // Same rule as setShakeThresholdParams: the value is dropped without ad_content.
        // isShakeRotationValid reads it back through getTurnThresholdParams.
        if (ad_content != null) {
            ad_content.turn_threshold_params = turnThresholdParams;
        }
    }

    @Override
    public String getAdDspId() {
        return ad_content != null ? ad_content.ad_dsp_id : null;
    }

    @Override
    public String getOtherSourceAdId() {
        return ad_content != null ? ad_content.other_source_ad_id : null;
    }

    public String getCid() {
        // Returns "" rather than null when ad_content is missing.
        return ad_content != null ? ad_content.cid : "";
    }

    public double getHcBidRatio() {
        // Returns -1.0 when the ratio is absent or empty, the same sentinel as getAdnBidFloor.
        return ad_content != null && StringUtils2.isNotEmpty(ad_content.hc_bid_ratio) ? NumberUtils.parseDouble(ad_content.hc_bid_ratio) : -1.0;
    }


    public ShakeController.ShakeConfig getShakeViewInitParams() {
        return mInterstitialAdShakeViewInitParams;
    }

    public void setShakeViewInitParams(ShakeController.ShakeConfig shakeViewInitParams) {
        mInterstitialAdShakeViewInitParams = shakeViewInitParams;
    }

    public VoucherInfo getVoucherInfo() {
        return mVoucherInfo;
    }

    public void setVoucherInfo(VoucherInfo mVoucherInfo) {
        this.mVoucherInfo = mVoucherInfo;
    }

    /**
     * Picks the same URL getTargetUrl would and passes it, or "" if none, to
     * MiniGameUtils.parseMiniGameParams. When params come back, their url is written into the
     * source the URL came from, so later getTargetUrl calls return the rewritten URL. Returns the
     * params, or null when none were parsed.
     */
    public MiniGameUtils.MiniGameParams rewriteTargetUrl(AdAdapter adAdapter, String pName) {
        String targetUrl = "";
        boolean isNewOrigin = false;
        if (hasValidNewOriginUrl(this)) {
            targetUrl = ad_content.new_origin_target_url;
            isNewOrigin = true;
        }

        // The first turl entry is used only when the new origin URL was not chosen.
        if (StringUtils2.isEmpty(targetUrl)) {
            if (turlList != null && !turlList.isEmpty()) {
                targetUrl = turlList.get(0);
            }
        }

        MiniGameUtils.MiniGameParams miniGameParams = MiniGameUtils.parseMiniGameParams(adAdapter, targetUrl, pName);
        if (miniGameParams != null) {
            // isNewOrigin decides the write target, so a URL taken from turl is never written into
            // new_origin_target_url.
            if (isNewOrigin) {
                ad_content.new_origin_target_url = miniGameParams.url;
            } else {
                if (turlList != null) {
                    turlList.set(0, miniGameParams.url);
                }
            }
        }
        return miniGameParams;
    }

    /**
     * Filled lazily by getTargetInfo. It is public and can also be assigned directly.
     */
    public TargetUrlInfo targetInfo;

    @JSONField(serialize = false, deserialize = false)
    public String iconKey;

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }

    /**
     * Alias for getTargetInfo. The annotation stops fastjson from treating this getter as a JSON
     * property.
     */
    @JSONField(serialize = false, deserialize = false)
    public TargetUrlInfo getTargetUrlInfo() {
        return getTargetInfo();
    }

    /**
     * Also annotated so fastjson skips it. The name is computed by HCAdUtil from this ad on every
     * call.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getAdSourceName() {
        return com.elravo.adn.huichuan.utils.HCAdUtil.getAdSourceName(this);
    }

    public TargetUrlInfo getTargetInfo() {
        // The target is parsed from getTargetUrl on the first call and cached. Later calls return
        // the cached object without reading the URL again.
        if (targetInfo != null) {
            return targetInfo;
        }

        targetInfo = TargetUrlInfo.fromUrl(getTargetUrl());
        return targetInfo;
    }

    @Override
    public String getRewardButtonText() {
        return ad_content != null ? ad_content.reward_button_text : null;
    }

    public boolean isDealMarketing() {
        if (ad_content == null) {
            return false;
        }
        String dealMarketingType = ad_content.deal_marketing_type;
        // Only deal_marketing_type "1", "3", "7" or "8" counts. Missing content or any other value
        // is false.
        return "1".equals(dealMarketingType) ||
                "3".equals(dealMarketingType) ||
                "7".equals(dealMarketingType) ||
                "8".equals(dealMarketingType);
    }
}
