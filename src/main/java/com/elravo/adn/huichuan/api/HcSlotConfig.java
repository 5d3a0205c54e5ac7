/*
 * Holds the per-slot settings an ad request and its display logic need, built once through the
 * nested Builder. Most getters return values fixed at build time. The rest look up remote values
 * keyed by getSlotKey() through the server config from the base class, each with its own default
 * when that config or the key is missing. getAdSourceParam parses a JSON list that maps ad source
 * types to shake parameters, and the shake getters use it with their own fallbacks. The one piece
 * of mutable state is startTime, plus a lazily cached getOpenRqkav value.
 */
package com.elravo.adn.huichuan.api;

import android.text.TextUtils;

import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.api.RequestInfo;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告插槽配置.
 */
public class HcSlotConfig extends BaseHcRewardConfig {

    /**
     * These public fields are filled by the constructor from the Builder but can also be
     * reassigned directly afterwards.
     */
    public String clickUrl;
    public String defaultAdSource;
    public String shakeFallbackControl;
    public String shakeTwistControl;
    public String shakeFallControl;
    public boolean flagged;

    private ServerConfigStore serverConfig;
    private String slotKey;
    private String slotId;
    private int timeout;
    private String appName;
    private String sceneParam;
    private String sceneExtra;
    private boolean autoLanding;
    private long startTime;
    private long requestTime;
    private int splashMode;
    private long loadDuration;
    private boolean forceSplash;
    //保留字段
    private int reserveA;
    private int reserveB;
    private boolean showLanding;
    private int maxRetry;
    private RequestInfo requestInfo;
    private boolean requireMobileNetworkDownloadConfirm;
    private boolean skipCheck;
    private boolean allowInstall;
    private boolean allowDeeplink;
    /**
     * The initializer value never survives construction, because the constructor overwrites it
     * with the Builder's value, which also defaults to true.
     */
    private boolean preRenderEnabled = true;
    private boolean verticalSlide;
    private String shakeAdSourceControl;
    private String rewardCode;
    private boolean slideEnabled = true;
    private double verticalTypeDisplayRate = 0;
    private String extraJson;
    private String shakeParams;
    private AdRequestTask engine;
    private AdnInfo adnInfo;
    private String extraParam;
    private Map<String, String> extraMap;
    private boolean customFlag;

    /**
     * Null until the first getOpenRqkav call that finds a server config; after that the cached
     * value is returned even if the remote config changes.
     */
    private Integer openRqkavCache = null;

    /**
     * Copies the Builder's fields one by one. Fields the Builder has no setter for, such as
     * appName, sceneParam and startTime, keep the Builder's Java defaults (null, false or 0).
     */
    private HcSlotConfig(Builder builder) {
        serverConfig = builder.serverConfig;
        slotKey = builder.slotKey;
        slotId = builder.slotId;
        appName = builder.appName;
        sceneParam = builder.sceneParam;
        sceneExtra = builder.sceneExtra;
        timeout = builder.timeout;
        autoLanding = builder.autoLanding;
        startTime = builder.startTime;
        requestTime = builder.requestTime;
        splashMode = builder.splashMode;
        loadDuration = builder.loadDuration;
        forceSplash = builder.forceSplash;
        reserveA = builder.reserveA;
        reserveB = builder.reserveB;
        showLanding = builder.showLanding;
        maxRetry = builder.maxRetry;
        requestInfo = builder.requestInfo;
        requireMobileNetworkDownloadConfirm = builder.requireMobileNetworkDownloadConfirm;
        skipCheck = builder.skipCheck;
        allowInstall = builder.allowInstall;
        allowDeeplink = builder.allowDeeplink;

        preRenderEnabled = builder.preRenderEnabled;
        verticalSlide = builder.verticalSlide;
        rewardCode = builder.rewardCode;
        slideEnabled = builder.slideEnabled;
        verticalTypeDisplayRate = builder.verticalTypeDisplayRate;
        extraJson = builder.extraJson;

        clickUrl = builder.clickUrl;
        defaultAdSource = builder.defaultAdSource;
        shakeFallbackControl = builder.shakeFallbackControl;
        shakeParams = builder.shakeParams;
        shakeAdSourceControl = builder.shakeAdSourceControl;
        shakeTwistControl = builder.shakeTwistControl;
        shakeFallControl = builder.shakeFallControl;

        engine = builder.engine;
        adnInfo = builder.adnInfo;
        extraParam = builder.extraParam;
        extraMap = builder.extraMap;
        customFlag = builder.customFlag;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getShakeAdSourceControl() {
        return shakeAdSourceControl;
    }

    public String getDefaultAdSource() {
        return defaultAdSource;
    }

    public String getShakeTwistControl() {
        return shakeTwistControl;
    }

    /**
     * Looks up the twist control JSON for this ad source type; a null or empty match falls back to
     * defaultAdSource. Example: no entry listing type 3 gives defaultAdSource.
     */
    public String getShakeTwistAdSource(int adSourceType) {
        String shakeTwistAdSource = getAdSourceParam(adSourceType,
                getShakeTwistControl());
        RunLog.i("NoahSplashAdManager",
                "[sdk_hc] getShakeTwistControlAdSource:" + shakeTwistAdSource);
        return TextUtils.isEmpty(shakeTwistAdSource) ? getDefaultAdSource()
                : shakeTwistAdSource;
    }

    public String getShakeFallbackControl() {
        return shakeFallbackControl;
    }

    public String getShakeFallControl() {
        return shakeFallControl;
    }

    /**
     * Same lookup against the fall control JSON, but an empty result falls back to the
     * shakeFallbackControl string instead of defaultAdSource.
     */
    public String getShakeFallAdSource(int adSourceType) {
        String shakeFallAdSource = getAdSourceParam(adSourceType,
                getShakeFallControl());
        RunLog.i("NoahSplashAdManager", "[sdk_hc] getShakeFallControl:" + shakeFallAdSource);
        return TextUtils.isEmpty(shakeFallAdSource) ? getShakeFallbackControl()
                : shakeFallAdSource;
    }

    /**
     * These four accessors return other fields under different names: shakeAdSourceControl,
     * shakeParams, shakeTwistControl and defaultAdSource, in that order.
     */
    public String getAdSourceSensConfig() {
        return shakeAdSourceControl;
    }

    public String getSlotSensValue() {
        return shakeParams;
    }

    public String getAdSourceShakeTurnConfig() {
        return shakeTwistControl;
    }

    public String getSlotShakeTurnValue() {
        return defaultAdSource;
    }

    public Map<String, String> getExtraParams() {
        return extraMap;
    }

    /**
     * The check counts as enabled when the server config is absent or lacks the key, because the
     * default 1 is compared to 1.
     */
    public boolean isInstallCheckEnabled() {
        return getIntConfigWithDefault("hc_install_check_enable", 1) == 1;
    }

    /**
     * Returns the value of getWxAppId from the base class unchanged.
     */
    public String getUserIdKey() {
        return getWxAppId();
    }

    public ServerConfigStore getRemoteConfig() {
        return serverConfig;
    }

    public boolean isVerticalSlide() {
        return verticalSlide;
    }


    public double getVerticalTypeDisplayRate() {
        return verticalTypeDisplayRate;
    }

    public boolean isPreRenderEnabled() {
        return preRenderEnabled;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isShowLanding() {
        return showLanding;
    }

    @Override
    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    /**
     * Reads the sceneName field of RequestInfo by reflection, using the JVM descriptor for String;
     * it returns null when no RequestInfo was set.
     */
    @Override
    public String getSceneName() {
        if (requestInfo != null) {
            return (String) ReflectInvoker.getFieldValue(requestInfo, "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;");
        }
        return null;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getSlotId() {
        return slotId;
    }

    @Override
    public String getSlotKey() {
        return slotKey;
    }

    @Override
    public long getRequestTime() {
        return requestTime;
    }

    /**
     * Uses getIntValue, unlike the getInt used elsewhere in this class; it gives 0 both without a
     * server config and when the key is absent.
     */
    public int getScreenAreaRotation() {
        if (getServerConfig() == null) {
            return 0;
        } else {
            return getServerConfig().getIntValue(getSlotKey(), "screen_area_rotation", 0);
        }
    }

    /**
     * 是否自动落地页
     */
    public boolean isAutoLanding() {
        return autoLanding;
    }

    public String getAppName() {
        return appName;
    }

    public String getSceneParam() {
        return sceneParam;
    }

    public String getSceneExtra() {
        return sceneExtra;
    }

    public int getSplashMode() {
        return splashMode;
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    @Override
    public boolean isRequireMobileNetworkDownloadConfirm() {
        return requireMobileNetworkDownloadConfirm;
    }

    public boolean isAllowInstall() {
        return allowInstall;
    }

    public boolean isAllowDeeplink() {
        return allowDeeplink;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public String getShakeParams() {
        return shakeParams;
    }

    /**
     * Expects a JSON array of objects, each with an ad_source_type int array and a shake_params
     * string, and returns shake_params of the first object whose list contains
     * currentAdSourceType. Example: [{"ad_source_type":[1,2],"shake_params":"p"}] with type 2
     * gives "p", and with type 5 gives null. Null or empty input returns null at once.
     */
    public static String getAdSourceParam(int currentAdSourceType, String rawParam) {
        if (TextUtils.isEmpty(rawParam)) {
            return null;
        }
        String adSourceParam = null;
        RunLog.i("NoahSplashAdManager", "[sdk_hc] currentAdSourceType:" + currentAdSourceType
                + " getAdSourceParam:" + rawParam);
        try {
            JSONArray jsonArray = new JSONArray(rawParam);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    JSONArray adSourceTypeArr = jsonObject.optJSONArray("ad_source_type");
                    if (adSourceTypeArr != null && adSourceTypeArr.length() > 0) {
                        RunLog.i("NoahSplashAdManager", "[sdk_hc] getAdSourceParam ad_source_type:" + adSourceTypeArr);
                        for (int j = 0; j < adSourceTypeArr.length(); j++) {
                            // Entries that are not numbers read as -1, so they match only a caller
                            // that passes -1.
                            int adSourceType = adSourceTypeArr.optInt(j, -1);
                            if (currentAdSourceType == adSourceType) {
                                // optString returns an empty string when the key is missing, and
                                // the shake getters treat that the same as no match.
                                adSourceParam = jsonObject.optString("shake_params");
                                return adSourceParam;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            RunLog.i("NoahSplashAdManager", "getAdSourceParam error");
            NHLogger.sendException(e);
        }
        return adSourceParam;
    }

    /**
     * 是否开启闪屏推屏落地页预渲染
     */
    public boolean isSlideLpPreRender() {
        // Pre-rendering defaults to on both without a server config and when the key is absent.
        if (getServerConfig() == null) {
            return true;
        } else {
            return getServerConfig().getInt(getSlotKey(),
                    "splash_slide_lp_pre_render",
                    1)
                    == 1;
        }
    }

    public String getSlideLpBlackHosts() {
        if (getServerConfig() == null) {
            return "";
        } else {
            return getServerConfig().getString(getSlotKey(),
                    "splash_slide_lp_pre_render_black_hosts",
                    "");
        }
    }

    /**
     * Both the missing-config path and the missing-key path give 50.
     */
    public int getScrollUnlockDistance() {
        if (getServerConfig() == null) {
            return 50;
        } else {
            int slideTime = getServerConfig().getInt(getSlotKey(),
                    "sdk_scroll_unlock_distance",
                    50);
            return slideTime;
        }
    }

    /**
     * -1 signals "not configured" to callers, both for a missing server config and for a missing
     * key.
     */
    public int getIntConfig(String name) {
        if (getServerConfig() == null) {
            return -1;
        } else {
            return getServerConfig().getInt(getSlotKey(), name, -1);
        }
    }

    public int getIntConfigWithDefault(String name, int defaultVal) {
        if (getServerConfig() == null) {
            return defaultVal;
        } else {
            return getServerConfig().getInt(getSlotKey(), name, defaultVal);
        }
    }

    /**
     * Off when there is no server config, yet on when the config exists but lacks the key, because
     * the default there is 1.
     */
    @Override
    public boolean isRdsdEnabled() {
        if (getServerConfig() == null) {
            return false;
        } else {
            return getServerConfig().getInt(getSlotKey(),
                    "hc_rdsd_enable",
                    1)
                    == 1;
        }
    }

    /**
     * Follows the same asymmetry: false without a server config, true when the key is absent from
     * an existing config.
     */
    public boolean isCdZeroEnabled() {
        if (getServerConfig() == null) {
            return false;
        } else {
            return getServerConfig().getInt(getSlotKey(),
                    "noah_hcsplash_cdzero",
                    1)
                    == 1;
        }
    }

    public int getOpenRqkav() {
        if (getServerConfig() == null) {
            return -1;
        } else {
            // The first read with a server config caches the value, with 30 as the default. When
            // there is no config, -1 is returned and nothing is cached, so a later call can still
            // fill the cache.
            if (openRqkavCache == null) {
                openRqkavCache = getServerConfig().getInt(getSlotKey(),
                        "noah_open_rqkav",
                        30);
            }
            return openRqkavCache;
        }
    }

    @Override
    public String getRewardCode() {
        return rewardCode;
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    /**
     * Static and reads the given config; it is on only when the remote key is explicitly 1,
     * because the default is 0.
     */
    public static boolean isNewTargetUrlEnabled(HcSlotConfig config) {
        if (config.getServerConfig() == null) {
            return false;
        }

        return config.getServerConfig().getInt(config.getSlotKey(),
                "sdk_use_hc_new_target_url",
                0)
                == 1;
    }

    @Override
    public AdRequestTask getEngine() {
        return engine;
    }

    @Override
    public AdnInfo getAdnInfo() {
        return adnInfo;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public boolean isCustomFlag() {
        return customFlag;
    }

    /**
     * Returns a value in seconds, 5 when the key is missing and 0 without a server config.
     */
    public long getBackupUrlEffectTime() {
        if (getServerConfig() != null) {
            return getServerConfig().getInt(getSlotKey(),
                    "noah_hc_backup_url_effect_time",
                    5);
        }
        return 0L;
    }

    /**
     * Converts the seconds to milliseconds. Example: with 5, a startTime 3000 ms ago gives 3000 <
     * 5000, so true; 6000 ms ago gives false. With 0, the result is false unless the clock went
     * backwards.
     */
    public boolean isBackupUrlEffective(long startTime) {
        return System.currentTimeMillis() - startTime < getBackupUrlEffectTime() * 1000;
    }

    /**
     * True without a server config; otherwise true only when the remote value equals STATE_LOCAL,
     * and a missing key defaults to STATE_OFF.
     */
    public boolean isUseBackupUrl() {
        if (getServerConfig() == null) {
            return true;
        }
        return getServerConfig().getInt(getSlotKey(),
                "noah_hc_use_backup_url",
                ServerConfigStore.ConfigFlags.STATE_OFF)
                == ServerConfigStore.ConfigFlags.STATE_LOCAL;
    }

    /**
     * Here the missing-key default is STATE_LOCAL itself, so the result is true unless the server
     * sets another value.
     */
    public boolean isEnablePackageName() {
        if (getServerConfig() == null) {
            return true;
        }
        return getServerConfig().getInt(getSlotKey(),
                "noah_hc_enable_package_name",
                ServerConfigStore.ConfigFlags.STATE_LOCAL)
                == ServerConfigStore.ConfigFlags.STATE_LOCAL;
    }

    /**
     * The custom flag chooses both the key and its default, "16" against "2,5,7". Without a server
     * config the answer is always "2,5,7", even when the flag is set.
     */
    @Override
    public String getRewardActions() {
        if (getServerConfig() != null) {
            if (isCustomFlag()) {
                return getServerConfig().getString(getSlotKey(), "noah_wl_rewardaction",
                        "16");
            } else {
                return getServerConfig().getString(getSlotKey(),
                        "noah_hc_rewardaction",
                        "2,5,7");
            }
        } else {
            return "2,5,7";
        }
    }

    /**
     * Custom slots read their own key with 2 as the fallback. Other slots delegate to HCAdUtil and
     * pass the server config even when it is null.
     */
    @Override
    public int getRewardUiVersion() {
        if (isCustomFlag()) {
            if (getServerConfig() != null) {
                return getServerConfig().getInt(slotKey,
                        "noah_wl_new_rewardui2",
                        2);
            } else {
                return 2;
            }
        } else {
            return HCAdUtil.getRewardUiVersion(getServerConfig(), getSlotKey());
        }
    }

    /**
     * Muted when there is no server config or when the value is 1, which is the default. Unlike
     * the other lookups, the key comes from engine.getSlotKey(), not this config's slot key.
     */
    public boolean isVideoMute() {
        return getServerConfig() == null || getServerConfig().getInt(engine.getSlotKey(),
                "video_mute",
                1
        ) == 1;
    }

    /**
     * Collects values through chained setters and its public fields; build creates the config in a
     * single constructor call.
     */
    public static final class Builder {

        public AdRequestTask engine;
        public AdnInfo adnInfo;
        public boolean slideEnabled;
        public String clickUrl;
        public String defaultAdSource;
        public String shakeFallbackControl;
        public String shakeTwistControl;
        public String shakeFallControl;
        public String rewardCode;
        public double verticalTypeDisplayRate;
        public boolean verticalSlide;
        public String shakeAdSourceControl;

        private ServerConfigStore serverConfig;
        private String slotKey;
        private String slotId;
        private int timeout;
        private String appName;
        private String sceneParam;
        private String sceneExtra;
        private boolean autoLanding;
        private long startTime;
        private long requestTime;
        private int splashMode;
        private long loadDuration;
        private boolean forceSplash;
        private int reserveA;
        private int reserveB;
        private boolean showLanding;
        private int maxRetry;
        private RequestInfo requestInfo;
        private boolean requireMobileNetworkDownloadConfirm;
        private boolean skipCheck;
        private boolean allowInstall;
        private boolean allowDeeplink;
        private boolean preRenderEnabled;
        private String shakeParams;
        private String extraJson;
        private String extraParam;
        private Map<String, String> extraMap;

        private boolean customFlag;

        /**
         * Defaults: a 25000 timeout, slide and pre-render enabled, and a vertical display rate of
         * 0. Every other field starts at its Java default until a setter changes it.
         */
        public Builder() {
            timeout = 25000;
            slideEnabled = true;
            preRenderEnabled = true;
            verticalTypeDisplayRate = 0;
        }

        public Builder setServerConfig(ServerConfigStore serverConfig) {
            this.serverConfig = serverConfig;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setAutoLanding(boolean autoLanding) {
            this.autoLanding = autoLanding;
            return this;
        }

        public Builder setSlotKey(String slotKey) {
            this.slotKey = slotKey;
            return this;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setRequestTime(long requestTime) {
            this.requestTime = requestTime;
            return this;
        }


        public Builder setSplashMode(int splashMode) {
            this.splashMode = splashMode;
            return this;
        }

        public Builder setLoadDuration(long loadDuration) {
            this.loadDuration = loadDuration;
            return this;
        }

        public Builder setForceSplash(boolean forceSplash) {
            this.forceSplash = forceSplash;
            return this;
        }

        public Builder setSkipCheck(boolean skipCheck) {
            this.skipCheck = skipCheck;
            return this;
        }

        public Builder setShowLanding(boolean showLanding) {
            this.showLanding = showLanding;
            return this;
        }

        public Builder setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public Builder setRequestInfo(RequestInfo requestInfo) {
            this.requestInfo = requestInfo;
            return this;
        }

        public Builder setRequireMobileNetworkDownloadConfirm(boolean requireMobileNetworkDownloadConfirm) {
            this.requireMobileNetworkDownloadConfirm = requireMobileNetworkDownloadConfirm;
            return this;
        }

        public Builder setAllowInstall(boolean allowInstall) {
            this.allowInstall = allowInstall;
            return this;
        }

        public Builder setAllowDeeplink(boolean allowDeeplink) {
            this.allowDeeplink = allowDeeplink;
            return this;
        }

        public Builder setPreRenderEnabled(boolean enabled) {
            this.preRenderEnabled = enabled;
            return this;
        }

        public Builder setVerticalSlide(boolean verticalSlide) {
            this.verticalSlide = verticalSlide;
            return this;
        }

        public Builder setClickUrl(String url) {
            this.clickUrl = url;
            return this;
        }

        public Builder setShakeAdSourceControl(String str) {
            this.shakeAdSourceControl = str;
            return this;
        }

        public Builder setDefaultAdSource(String defaultAdSource) {
            this.defaultAdSource = defaultAdSource;
            return this;
        }

        public Builder setShakeTwistControl(String shakeTwistControl) {
            this.shakeTwistControl = shakeTwistControl;
            return this;
        }

        public Builder setShakeFallbackControl(String shakeFallbackControl) {
            this.shakeFallbackControl = shakeFallbackControl;
            return this;
        }

        public Builder setShakeFallControl(String shakeFallControl) {
            this.shakeFallControl = shakeFallControl;
            return this;
        }

        public Builder setRewardCode(String rewardCode) {
            this.rewardCode = rewardCode;
            return this;
        }

        public Builder setSlideEnabled(boolean enabled) {
            this.slideEnabled = enabled;
            return this;
        }

        public Builder setVerticalTypeDisplayRate(double verticalTypeDisplayRate) {
            this.verticalTypeDisplayRate = verticalTypeDisplayRate;
            return this;
        }

        public Builder setExtraJson(String extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        public Builder setShakeParams(String shakeParams) {
            this.shakeParams = shakeParams;
            return this;
        }

        public Builder setEngine(AdRequestTask engine) {
            this.engine = engine;
            return this;
        }

        public Builder setAdnInfo(AdnInfo adnInfo) {
            this.adnInfo = adnInfo;
            return this;
        }

        public Builder setExtraParam(String extraParam) {
            this.extraParam = extraParam;
            return this;
        }

        public Builder setCustomFlag(boolean customFlag) {
            this.customFlag = customFlag;
            return this;
        }

        public Builder setExtraMap(Map<String, String> extraMap) {
            this.extraMap = extraMap;
            return this;
        }

        /**
         * Each call creates a new HcSlotConfig from the current Builder values, so one Builder can
         * produce several configs.
         */
        public HcSlotConfig build() {
            return new HcSlotConfig(this);
        }
    }
}
