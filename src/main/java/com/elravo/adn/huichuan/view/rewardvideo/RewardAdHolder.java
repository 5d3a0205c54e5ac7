package com.elravo.adn.huichuan.view.rewardvideo;

import android.text.TextUtils;

import com.elravo.adn.huichuan.utils.MiniGameUtils;
import org.json.JSONObject;

import java.util.List;

/** One reward-video ad as the reward screens read it. */
public interface RewardAdHolder {
    String getTargetUrl();
    String getScheme();
    String getFw();
    long getVideoDuration();
    boolean isRedEnvelope();
    JSONObject getIncentive();
    String getTitle();
    String getDesc();
    String getAppLogoUrl();
    boolean hasAdContent();
    String getImg1();
    boolean hasVideoInfo();
    String getFdVideoUri();
    String getLdVideoUri();
    boolean isDownloadAction();
    void setAutoGoOpen(boolean autoGoOpen);
    boolean isAutoGoOpen();
    void setCheckJinFanFinish(boolean checkJinFanFinish);
    boolean isCheckJinFanFinish();
    String getAdId();
    String getStyle();
    boolean isTabAction();
    boolean hasSchemeUrl();
    boolean isSupportLive();
    String getSupportLive();
    List<String> getTurlList();
    String getIncentiveTemplateId();
    String getLandingPageUrl();
    int getAdSourceType();
    String getSearchId();
    String getAccountId();
    boolean isIncentive6001();
    String getSource();
    String getAppName();
    String getPackageName();
    String getVersionName();
    String getDeveloper();
    String getPrivacy();
    String getPermission();
    String getFunctionDesc();
    String getSchemeUrlAd();
    String getSecondTargetUrl();
    String getUpdateTime();
    String getExtraTag();
    boolean isRewardTaskValid();
    int getRewardConvertType();
    boolean isDeepRewardValid();
    int getRewardDeepConvertType();
    int getRewardPauseTime();
    String getRewardTaskText();
    String getRewardDeepTaskText();
    String getDeeplinkBackupUrl();
    String getActionType();
    String getAdDspId();
    String getOtherSourceAdId();
    String getRewardButtonText();

    default String getAdStyle() {
        return getStyle();
    }

    default boolean hasMiniGame() {
        return MiniGameUtils.isMiniGameUrl(getTargetUrl());
    }

    default String getMiniGameInfo() {
        return hasMiniGame() ? getTargetUrl() : null;
    }

    default String getTemplateStyle() {
        return getStyle();
    }

    default boolean canInvokeApp() {
        return hasSchemeUrl();
    }

    default boolean isSchemeJump() {
        return hasSchemeUrl();
    }

    default String getDeepLinkUrl() {
        return getScheme();
    }

    default String getAction() {
        return getActionType();
    }

    default boolean isAdActionValid() {
        return !TextUtils.isEmpty(getActionType());
    }

    default String getAdvertiserName() {
        return getAppName();
    }

    default String getDescriptionInfo() {
        return getDesc();
    }

    default boolean hasAppInfo() {
        return !TextUtils.isEmpty(getPackageName()) || !TextUtils.isEmpty(getAppName());
    }

    default String getDownloadUrl() {
        return isDownloadAction() ? getTargetUrl() : null;
    }

    default String getApkDownloadUrl() {
        return getDownloadUrl();
    }

    default boolean isAppDownload() {
        return isDownloadAction();
    }

    default boolean isDownloadAd() {
        return isDownloadAction();
    }

    default boolean isDownloadValid() {
        return !isDownloadAction() || !TextUtils.isEmpty(getDownloadUrl());
    }

    default boolean isBrowserAd() {
        return !isDownloadAction() && !hasSchemeUrl();
    }

    default List<String> getAppCurlList() {
        return getTurlList();
    }

    default String getJumpUrl() {
        return getTargetUrl();
    }

    default String getNewOriginTargetUrl() {
        return getSecondTargetUrl();
    }

    default String getLandingParams() {
        return getLandingPageUrl();
    }

    default boolean isSupportTaoLive() {
        return isSupportLive();
    }

    default String getTaoLiveUrl() {
        return getSupportLive();
    }

    default boolean isCheckFinish() {
        return isCheckJinFanFinish();
    }

    default void markAutoGoOpenUsed(boolean used) {
        setAutoGoOpen(!used);
    }

    default boolean isRewardConvertTypeValid() {
        return getRewardConvertType() > 0;
    }

    default boolean isRewardConvertTypeSupported() {
        return isRewardTaskValid();
    }

    default boolean supportsEndCard() {
        return hasVideoInfo();
    }

    default JSONObject getQuizInfo() {
        return getIncentive() == null ? null : getIncentive().optJSONObject("quiz");
    }

    default boolean isQuizAvailable() {
        return getQuizInfo() != null;
    }

    default int getIncentiveType() {
        return getIncentive() == null ? 0 : getIncentive().optInt("type");
    }

    default int getIncentiveSeconds() {
        return getIncentive() == null ? 0 : getIncentive().optInt("seconds");
    }

    default String getIncentiveText() {
        return getIncentive() == null ? null : getIncentive().optString("text", null);
    }

    default String getIncentiveId() {
        return getIncentive() == null ? null : getIncentive().optString("id", null);
    }

    default int getIncentiveContentType() {
        return getIncentive() == null ? 0 : getIncentive().optInt("content_type");
    }

    default String getIncentiveContent() {
        return getIncentive() == null ? null : getIncentive().optString("content", null);
    }
}
