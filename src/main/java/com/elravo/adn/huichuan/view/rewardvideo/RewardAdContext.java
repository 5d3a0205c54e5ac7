package com.elravo.adn.huichuan.view.rewardvideo;

import com.elravo.adn.huichuan.view.rewardvideo.bean.RewardVideoBean;
import com.elravo.api.RequestInfo;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;

/** The slot and server settings a reward-video ad is shown with. */
public interface RewardAdContext {
    int getMaxRetry();
    RequestInfo getRequestInfo();
    String getSceneName();
    String getSlotKey();
    long getRequestTime();
    boolean isRequireMobileNetworkDownloadConfirm();
    boolean isRdsdEnabled();
    String getRewardCode();
    AdRequestTask getEngine();
    AdnInfo getAdnInfo();
    String getRewardActions();
    int getRewardUiVersion();
    int getRewardType();
    boolean isFastBackEnabled();
    boolean isRedfEnabled();
    boolean isReefEnabled();
    boolean isRbnfEnabled();
    boolean isQuizUseApi();
    boolean isRewardVInduceEnabled();
    String getAbvRewardInfo();
    RewardVideoBean getRewardBean();
    RewardVideoBean createRewardBean(RewardAdHolder holder);
    String getAdvancedRewardContent();
    String getRenderStyles();
    String getRewardElements();
    String getBaseRewardContent();
    long getRewardCheckInterval();
    boolean isRewardAvailable();
    ServerConfigStore getServerConfig();

    default String getWxAppId() {
        return getServerConfig() == null ? "" : getServerConfig().getStringWithDefault(getSlotKey(), "wx_app_id", "");
    }

    default long getDelayShowClose() {
        return getServerConfig() == null || getAdnInfo() == null ? 0L : getServerConfig().getAdnLongConfig(getSlotKey(), getAdnInfo().getAdnId(), "hcsdk_video_close_button_after", 0L);
    }

    default ServerConfigStore getSlotConfig() {
        return getServerConfig();
    }

    default String getConfigString(String key, String def) {
        return getServerConfig() == null ? def : getServerConfig().getStringWithDefault(getSlotKey(), key, def);
    }

    default AdRequestTask getAdRequest() {
        return getEngine();
    }

    default AdRequestTask getAdTask() {
        return getEngine();
    }

    default String getAppScene() {
        return getSceneName();
    }

    default long getAppStateCheckInterval() {
        return getRewardCheckInterval();
    }

    default String getRenderStyleConfig() {
        return getRenderStyles();
    }

    default String getRewardElementConfig() {
        return getRewardElements();
    }

    default String getRewardInfoConfig() {
        return getAbvRewardInfo();
    }

    default RewardVideoBean getRewardConfig() {
        return getRewardBean();
    }

    default String getRewardCount() {
        return getBaseRewardContent();
    }

    default String getSlotAppName() {
        return getAdnInfo() == null ? "" : getAdnInfo().getAppName();
    }

    default String getSlotAppVersion() {
        return getConfigString("app_version", "");
    }

    default String getSupportTemplates() {
        return getConfigString("noah_hc_support_templates", "");
    }

    default String getSwitchConfig() {
        return getConfigString("noah_hc_rewardswitch", "");
    }

    default boolean isEndCardEnabled() {
        return "1".equals(getConfigString("noah_hc_endcard", "0"));
    }

    default boolean isQuizSwitchOn() {
        return "1".equals(getConfigString("noah_hc_quiz_switch", "0"));
    }

    default ServerConfigStore getConfig() {
        return getServerConfig();
    }

    default int getStyleType() {
        return getRewardUiVersion();
    }

    default RewardVideoBean getRewardVideoBean() {
        return getRewardBean();
    }

    default RewardVideoBean getRewardVideoBean(RewardAdHolder holder) {
        return getRewardBean() != null ? getRewardBean() : createRewardBean(holder);
    }
}
