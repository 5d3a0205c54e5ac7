/*
 * Describes one reward video ad, holding its slot, its ad and a list of switch ids split from the
 * slot config, and builds the component beans to show. Callers construct it and then call
 * initComponents, which adds style components and then quiz card, browse and shake components,
 * each gated by the switch list, the template id and ad or slot capabilities. The many getters
 * read per-slot server config with the slot key, fall back to fixed defaults when the slot has no
 * config, and convert second values to milliseconds.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.stats.report.WaStatsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频激励视频bean
 */
public class RewardVideoBean {
    /**
     * 组件列表
     */
    protected List<RewardComponentBean> components;

    /**
     * The base class never assigns it, so without a subclass match it reads 0.
     */
    protected int renderStyle;

    protected String incentiveTemplateId;

    /**
     * 效果位是否需要开启
     */
    protected List<String> configSwitches;

    /**
     * 广告
     */
    public final RewardAdHolder ad;

    /**
     * 资源位
     */
    public RewardAdContext adSlot;

    /**
     * The same object as ad, exposed as a plain Object.
     */
    public final Object adObject;

    /**
     * 视频广告组件类型判断
     */
    private final int templateId;

    public RewardVideoBean(RewardAdContext adSlot, RewardAdHolder ad) {
        this.adSlot = adSlot;
        this.ad = ad;
        this.adObject = ad;
        // Computed once here; every template check below (3 and 6) reads this value.
        this.templateId = HCAdUtil.getRewardStyleType(adSlot, ad);
        // Switch ids such as "10" or "13" are matched as exact strings; a subclass may replace
        // this list after matching a style.
        configSwitches = CollectionUtils.splitToList(this.adSlot.getSwitchConfig());
        RunLog.i("HCRewardVideoBean", "mConfigSwitchList = " + configSwitches);
    }

    public boolean isSwitch12On() {
        // A null or empty list makes the check false.
        return !CollectionUtils.isEmpty(configSwitches) && configSwitches.contains("12");
    }

    public List<RewardComponentBean> getComponents() {
        return components;
    }

    public void initComponents() {
        // Builds the list only once; later calls keep the existing components even if the config
        // changed.
        if (components == null) {
            components = new ArrayList<>();
            // Style components go first, so a subclass that swaps configSwitches there changes
            // which reward components follow.
            addConfiguredComponents();
            addRewardComponents();
        }
    }

    private void addRewardComponents() {
        // The quiz card needs the slot's end card flag, the ad's end card support and switch 10.
        if (canShowRewardVideo() && isEndCardSwitchOn()) {
            components.add(new QuizCardBean(adSlot, ad));
        }

        if (isBrowserComponentEnabled()) {
            components.add(new ClickAdBean(adSlot, ad));
        }

        if (hasSensorComponent()) {
            ShakeRewardBean shakeRewardBean = new ShakeRewardBean(adSlot, ad);
            // buildShakeConfig reads this bean, so it sees the switch list as it stands after
            // style matching.
            shakeRewardBean.setShakeInfo(com.elravo.adn.huichuan.utils.HCAdUtil.buildShakeConfig(this));
            components.add(shakeRewardBean);
        }
    }

    private boolean hasSensorComponent() {
        // True when any of switches 3 to 6 is on; each one also requires the media request to
        // allow sensor jump-out.
        return isSensorSwitchThreeOn() || isSensorSwitchFourOn() || isSensorSwitchFiveOn() || isSensorSwitchSixOn();
    }

    protected void addConfiguredComponents() {
      // 针对配置了15检测的情况 添加样式15
        if (isAdComponentEnabled()) {
            components.add(new ClickRewardStyle15Bean(adSlot, ad));
        }
        // 针对配置了17检测的情况 添加样式17
        if (isEndCardComponentEnabled()) {
            components.add(new ClickRewardStyle17Bean(adSlot, ad));
        }
    }

    /**
     * 汇川渲染样式：渲染样式id
     */
    public int getRenderStyle() {
        return renderStyle;
    }

    /**
     * 浏览类型
     */
    public int getClickAdType() {
        if (adSlot.getConfig() != null) {
            return adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_clickadtype", ServerConfigStore.ConfigFlags.STATE_LOCAL);
        }
        return ServerConfigStore.ConfigFlags.STATE_LOCAL;
    }

    /**
     * 时间参数激励条件开关
     */
    public boolean isTimerSwitchOn() {
        return !CollectionUtils.isEmpty(configSwitches) && configSwitches.contains("11");
    }

    /**
     * 落地页展示延迟时间
     */
    public long getRewardLeadTime() {
        if (adSlot.getConfig() == null) {
            return 5000L;
        }
        return adSlot.getConfig().getLong(adSlot.getSlotKey(), "noah_hc_rewardleadtime", 5000L);
    }

    /**
     * 落地页展示时长
     */
    public long getRewardLeadDuration() {
        if (adSlot.getConfig() == null) {
            return 10000L;
        }
        return adSlot.getConfig().getLong(adSlot.getSlotKey(), "noah_hc_rewardleadduration", 10000L);
    }

    /**
     * 引导区域高度
     */
    public int getCplHeight() {
        if (adSlot.getConfig() == null) {
            return 40;
        }
        // Capped at 90 but not floored: 120 gives 90, 40 stays 40, and a negative value passes
        // through.
        return Math.min(adSlot.getConfig().getInt(adSlot.getSlotKey(), "noah_hc_rewardcplhight", 40), 90);
    }

    /**
     * 落地页挖坑JS
     */
    public String getInjectJs() {
        // The default script removes every child of the element with id app and re-appends the
        // element marked as the form, leaving only the form; the same script is the config default
        // below.
        if (adSlot.getConfig() == null) {
            return "javascript:(function() { " +
                    "const appDom = document.getElementById('app');\n" +
                    "const formDom = document.querySelector('[data-comp-name=\"表单\"]');\n" +
                    "while (appDom.firstChild) {\n" +
                    "  appDom.removeChild(appDom.firstChild);\n" +
                    "}\n" +
                    "appDom.appendChild(formDom); })()";
        }
        return adSlot.getConfig().getString(adSlot.getSlotKey(), "noah_hc_rewardjfjs", "javascript:(function() { " +
                "const appDom = document.getElementById('app');\n" +
                "const formDom = document.querySelector('[data-comp-name=\"表单\"]');\n" +
                "while (appDom.firstChild) {\n" +
                "  appDom.removeChild(appDom.firstChild);\n" +
                "}\n" +
                "appDom.appendChild(formDom); })()");
    }

    public long getEffectStartTime() {
        // Config values are seconds: the default 5 becomes 5000 ms, and the other time getters
        // scale the same way.
        return getIntConfig("noah_hc_reward_effectstart", 5) * 1000L;
    }

    public long getEffectDuration() {
        return getIntConfig("noah_hc_reward_effecttime", 15) * 1000L;
    }

    public long getEffectPopupTime() {
        return getIntConfig("noah_hc_reward_effectpopup", 15) * 1000L;
    }

    public boolean isResumePlayWhenTip() {
        // Only the value 1 enables it; any other value means false.
        return getIntConfig("noah_hc_reward_resume_play_when_tip", 0) == 1;
    }

    public long getRewardTime() {
        return getIntConfig("noah_hc_rewardtime", 45) * 1000L;
    }

    public float getFloatConfig(String key, int s) {
        if (adSlot.getConfig() != null) {
            // The int default is widened to float, so 25 becomes 25.0.
            return adSlot.getConfig().getFloat(adSlot.getSlotKey(), key, (float) s);
        }
        return s;
    }

    /**
     * 上面的类型
     */
    public int getUpBannerEffect() {
        return getIntConfig("noah_hc_upbannereff", ServerConfigStore.ConfigFlags.STATE_LOCAL);
    }

    /**
     * 上面的时长
     */
    public long getUpBannerEffectTime() {
        return getIntConfig("noah_hc_upbannerefftime", ServerConfigStore.ConfigFlags.STATE_REMOTE)
                * 1000L;
    }

    /**
     * 上面响应区域是否是广告区域
     */
    public boolean isUpBannerClickArea() {
        // True unless the config sets a value other than the local flag state; the down banner
        // check works the same way.
        return getIntConfig("noah_hc_upbannerclickarea", ServerConfigStore.ConfigFlags.STATE_LOCAL) == ServerConfigStore.ConfigFlags.STATE_LOCAL;
    }

    /**
     * 下面响应区域是否是广告区域
     */
    public boolean isDownBannerClickArea() {
        return getIntConfig("noah_hc_downbannerclickarea", ServerConfigStore.ConfigFlags.STATE_LOCAL) == ServerConfigStore.ConfigFlags.STATE_LOCAL;
    }

    /**
     * 下面响应区域百分比
     */
    public float getDownBannerClickHeight() {
        // The config is a percentage of height: the default 25 gives 1 - 0.25 = 0.75, and values
        // above 100 would go negative and are clamped to 0.
        float percent = 1.0f - getFloatConfig("noah_hc_downbannerclickareahight", 25) / 100f;
        return percent > 0 ? percent : 0;
    }

    /**
     * 下面的类型
     */
    public int getDownBannerEffect() {
        return getIntConfig("noah_hc_downbannereff", ServerConfigStore.ConfigFlags.STATE_REMOTE);
    }

    /**
     * 下面的时长
     */
    public long getDownBannerEffectTime() {
        return getIntConfig("noah_hc_downbannerefftime", ServerConfigStore.ConfigFlags.STATE_REMOTE) * 1000L;
    }

    public boolean isEndCardSwitchOn() {
        return configSwitches != null && configSwitches.contains("10");
    }

    /**
     * 浏览组件是否开启
     */
    public boolean isBrowserComponentEnabled() {
        // 首先 配置是否开启了浏览逻辑
        boolean clickLogicEnable = configSwitches != null && configSwitches.contains("13");
        boolean result = false;
        if (clickLogicEnable) {
            // A non-browser ad is reported and rejected here, returning before the generic failure
            // report below.
            if (!ad.isBrowserAd()) {
                RunLog.d("HCRewardVideoBean", "handleRewardVideoComponents is not BrowserAd");
                WaStatsHelper.statHcRvFailUrl(SdkConfigContext.getAdContext(), "c_r_s_f", "isBrowserAd", "");
                return false;
            }

            // 判断资源位显示条件
            int clickAdType = getClickAdType();
            // Templates 3 and 6 accept the local or remote click ad type; all other templates
            // accept local or expired.
            if (getTemplateId() == 3) {
                result = clickAdType == ServerConfigStore.ConfigFlags.STATE_LOCAL ||
                        clickAdType == ServerConfigStore.ConfigFlags.STATE_REMOTE;
            } else if (getTemplateId() == 6) {
                result = clickAdType == ServerConfigStore.ConfigFlags.STATE_LOCAL ||
                        clickAdType == ServerConfigStore.ConfigFlags.STATE_REMOTE;
            } else {
                result = clickAdType == ServerConfigStore.ConfigFlags.STATE_LOCAL ||
                        clickAdType == ServerConfigStore.ConfigFlags.STATE_EXPIRED;
            }
        }
        // Also fires when switch 13 is simply off, reporting the result as "false".
        if (!result) {
            WaStatsHelper.statHcRvFailUrl(SdkConfigContext.getAdContext(), "c_r_s_f", "noah_hc_clickadtype", result+"");
        }
        return result;
    }

    public boolean isAdComponentEnabled() {
        // Needs switch 15 and ad support, and is never on for templates 3 and 6.
        return configSwitches != null && configSwitches.contains("15") && HCAdUtil.isStyle15Supported(ad)
                && getTemplateId() != 3 && getTemplateId() != 6;
    }

    public boolean isEndCardComponentEnabled() {
        return configSwitches != null && configSwitches.contains("17") && HCAdUtil.isStyle17Supported(adSlot, ad);
    }

    public boolean isSensorSwitchThreeOn() {
        return configSwitches != null && configSwitches.contains("3") && isJumpOutBySensorEnabled();
    }

    public boolean isSensorSwitchFourOn() {
        return configSwitches != null && configSwitches.contains("4") && isJumpOutBySensorEnabled();
    }

    public boolean isSensorSwitchFiveOn() {
        return configSwitches != null && configSwitches.contains("5") && isJumpOutBySensorEnabled();
    }

    public boolean isSensorSwitchSixOn() {
        return configSwitches != null && configSwitches.contains("6") && isJumpOutBySensorEnabled();
    }

    /**
     * 媒体请求中是否开启了传感器跳出
     */
    public boolean isJumpOutBySensorEnabled() {
        // Reads enableJumpOutBySensor from the request info by reflection and is false when the
        // slot has no request; the result is cast and unboxed, so the call must return a Boolean.
        return adSlot.getAdRequest() != null && (boolean) ReflectInvoker.invoke(
                adSlot.getAdRequest().getRequestInfo(), "com.elravo.api.RequestInfo", "enableJumpOutBySensor", "Z");
    }

    public boolean isSwitchSevenOn() {
        return configSwitches != null && configSwitches.contains("7");
    }

    public boolean isSwitchNineOn() {
        return configSwitches != null && configSwitches.contains("9");
    }

    public boolean isSwitchTwoOn() {
        return configSwitches != null && configSwitches.contains("2");
    }

    public long getBrowseTime() {
        return getIntConfig("noah_hc_rewardbrowsetime", 10) * 1000L;
    }

    public long getLongConfig(String key, long value) {
        if (adSlot.getConfig() != null) {
            return adSlot.getConfig().getLong(adSlot.getSlotKey(), key, value);
        }
        return value;
    }

    public int getIntConfig(String key, int value) {
        // Shared by most int getters: with no slot config the passed default is returned
        // unchanged.
        if (adSlot.getConfig() != null) {
            return adSlot.getConfig().getInt(adSlot.getSlotKey(), key, value);
        }
        return value;
    }

    public long getFastStartTime() {
        return getIntConfig("noah_hc_faststarttime", 6) * 1000L;
    }

    public long getFastDuration() {
        return getIntConfig("noah_hc_fastduration", 5) * 1000L;
    }

    public long getFastEngageTime() {
        return getIntConfig("noah_hc_fastengagetime", 30) * 1000L;
    }

    public InteractionCardBean buildLandingBean(InteractionCardBean.ActionListener listener) {
        // Carries landing settings in InteractionCardBean fields: show and hide delays in ms, the
        // capped guide height in buttonType, the inject script in clickUrl, and the landing page
        // URL in imageUrl, from which iconUrl and buttonText are derived.
        InteractionCardBean landingBean = new InteractionCardBean(adSlot, ad);
        landingBean.showDelay = getRewardLeadTime();
        landingBean.hideDelay = getRewardLeadDuration();
        landingBean.buttonType = getCplHeight();
        landingBean.clickUrl = getInjectJs();
        landingBean.listener = listener;
        landingBean.imageUrl = ad.getLandingPageUrl();
        landingBean.iconUrl = HCAdUtil.buildSiteViewUrl(landingBean.imageUrl);
        landingBean.buttonText = HCAdUtil.appendNoahLockPhone(landingBean.imageUrl);
        landingBean.clickable = true;
        // Null landing params become an empty string.
        landingBean.deeplinkUrl = ad.getLandingParams() != null ? ad.getLandingParams() : "";
        return landingBean;
    }

    @Override
    public String toString() {
        return "HCRewardVideoBean{" +
                "mConfigSwitchList=" + configSwitches +
                ", mHCAd=" + ad +
                ", mHCAdSlot=" + adSlot +
                '}';
    }

    public int getTemplateId() {
        return templateId;
    }

    private boolean canShowRewardVideo() {
        return adSlot.isEndCardEnabled() && ad.supportsEndCard();
    }

    public HCRewardInfo findRewardInfo() {
        // The base has no reward info; subclasses override both lookups, which back the primary
        // and secondary getters.
        return null;
    }

    public HCRewardInfo findFallbackRewardInfo() {
        return null;
    }

    public HCRewardInfo getPrimaryRewardInfo() {
        return findRewardInfo();
    }

    public HCRewardInfo getSecondaryRewardInfo() {
        return findFallbackRewardInfo();
    }

    public boolean isShake() {
        // The four shake variants map to sensor switches 3, 4, 5 and 6 in that order.
        return isSensorSwitchThreeOn();
    }

    public boolean isShakeRotationTurn() {
        return isSensorSwitchFourOn();
    }

    public boolean isShakeRotationTwist() {
        return isSensorSwitchFiveOn();
    }

    public boolean isShakeRotationFall() {
        return isSensorSwitchSixOn();
    }

    public float getDecimalConfig(String key, int def) {
        return getFloatConfig(key, def);
    }
}
