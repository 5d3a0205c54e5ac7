/*
 * Picks one render style for a reward video ad by matching the slot's split style list against a
 * JSON list of reward elements, and adds at most one matching style component. The constructor
 * stores the ad's incentive template id and parses a JSON list of reward info entries. Style
 * matching runs later, when the parent's initComponents calls the overridden
 * addConfiguredComponents, before the parent adds its own reward components. The chosen style then
 * drives isAdComponentEnabled, and the incentive template id selects the entry returned by both
 * reward info lookups.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import android.text.TextUtils;

import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdContext;
import com.elravo.adn.huichuan.view.rewardvideo.RewardAdHolder;
import com.elravo.baseutil.CollectionUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.download.DownloadUtils;

import java.util.Collections;
import java.util.List;

/**
 * 视频激励视频bean
 */
public class RenderStyleRewardBean extends RewardVideoBean {


    /**
     * Style ids in the order they are tried; null until addConfiguredComponents runs.
     */
    private List<String> renderStyles;
    private List<HCRewardElement> rewardElements;
    /**
     * Parsed from the slot's reward info config; stays null when that config is empty or fails to
     * parse.
     */
    private List<HCRewardInfo> rewardInfos;

    public RenderStyleRewardBean(RewardAdContext adSlot, RewardAdHolder ad) {
        super(adSlot, ad);
        // Set after the parent constructor finishes, and before initRewardInfo, so the lookups
        // below can compare against it.
        this.incentiveTemplateId = com.elravo.adn.huichuan.utils.HCAdUtil.getIncentiveTemplateId(ad);
        initRewardInfo();
    }

    private void initRewardInfo() {
        try {
            // An empty config leaves rewardInfos null, so both lookups fall through to the parent.
            if (TextUtils.isEmpty(adSlot.getRewardInfoConfig())) {
                return;
            }
            rewardInfos = JSON.parseObject(adSlot.getRewardInfoConfig(), new TypeReference<List<HCRewardInfo>>() { });
            RunLog.i("Noah-HC", "【激励视频】配置 noah_abvreward_info = " + rewardInfos);
        } catch (Exception e) {
            e.printStackTrace();
            RunLog.e("HCRewardVideoBeanV5", "initRewardInfo error = " + e.getMessage());
        }
    }


    /**
     * Replaces the parent's switch-based style 15 and 17 checks entirely, since it does not call
     * super.
     */
    @Override
    protected void addConfiguredComponents() {
        try {
            // 1. 全部渲染样式
            this.renderStyles = CollectionUtils.splitToList(adSlot.getRenderStyleConfig());;
            // Without a style list no style is chosen and renderStyle is left unchanged.
            if (this.renderStyles == null) {
                return;
            }
            // 2. 全部渲染元素配置
            this.rewardElements = JSON.parseObject(adSlot.getRewardElementConfig(), new TypeReference<List<HCRewardElement>>() {});

            // An empty list keeps the loops below valid; they simply match nothing.
            if (this.rewardElements == null) {
                this.rewardElements = Collections.emptyList();
            }

            RunLog.i("Noah-HC", "【激励视频】配置 noah_hc_rewardrenderstyle = " + this.renderStyles + " noah_hc_rewardelement = " + this.rewardElements);

            // These ad and install checks are computed once and shared by the per-style block
            // checks inside the loop.
            boolean isSupportFlyer = HCAdUtil.isSupportFlyer(ad);
            boolean isAdDialogIllegal = HCAdUtil.isAdDialogIllegal(ad);

            // 应用已经安装的判断
            boolean isAppHasInstalled = HCAdUtil.isAppInstalled(ad);
            boolean canInvokeApp = ad.canInvokeApp();
            boolean isDownloaded = DownloadUtils.isDownloaded(com.elravo.adn.huichuan.utils.HCAdUtil.getDownloadUrl(ad));

            // 3. 本身渲染样式引入渲染元素信息进行匹配
            for (int i = 0; i < this.renderStyles.size(); i++) {
                // 3.1 配置渲染样式
                String component = this.renderStyles.get(i);
                RunLog.i("HCRewardVideoBeanV5", "component = " + component);
                // Null entries are skipped. Outer order decides priority: the first style in the
                // list that finds an unblocked matching element wins, so earlier styles beat later
                // ones.
                if (component == null) {
                    continue;
                }
                // 3.2 遍历渲染控制信息，命中其一即返回
                for (int j = 0; j < rewardElements.size(); j++) {
                    HCRewardElement element = rewardElements.get(j);
                    RunLog.i("HCRewardVideoBeanV5", "element = " + element);
                    if (element == null) {
                        continue;
                    }

                    // 3.3 样式匹配渲染样式引入元素信息：支持多种样式命中同一个渲染引入
                    if (!component.equals(element.mRenderStyle)) {
                        RunLog.i("Noah-HC", "【激励视频】汇川样式 component = " + component + " 不匹配配置的样式:" + element.mRenderStyle);
                        continue;
                    }
                    // 3.4 模版匹配渲染样式引入元素信息：支持多种样式命中同一个渲染引入
                    String currentIncentiveTemplateId = HCAdUtil.getIncentiveTemplateId(ad);
                    RunLog.i("HCRewardVideoBeanV5", "incentivesTemplateId = " + currentIncentiveTemplateId);
                    // An element matches only if it names this style and lists the ad's incentive
                    // template id; a null incentives list never matches.
                    if (element.incentives == null || !element.incentives.contains(currentIncentiveTemplateId)) {
                        RunLog.i("Noah-HC", "【激励视频】汇川样式 component = " + component + " 不匹配配置的incentives:" + currentIncentiveTemplateId);
                        continue;
                    }
                    // Non-numeric style ids parse as 2.
                    int type = parseRenderStyle(component);
                    // Template 6 always downgrades the matched style to 2, whatever the config
                    // says.
                    if (getTemplateId() == 6) {
                        RunLog.i("Noah-HC", "【激励视频】汇川样式：未满足条件：type == HCRewardConstant.REWARD_VIEW_TYPE_6");
                        type = 2;
                    }
                    // 3.5 获取其中渲染样式
                    if (type == 20) {
                        // A blocked style does not end matching: the loop moves on to the next
                        // element and then the next style. Example: styles [20, 2] with a matching
                        // element for each; if 20 is blocked, the result is renderStyle 2 with the
                        // second element's actions as switches.
                        if (!HCAdUtil.isStyle20Blocked(ad, adSlot, isSupportFlyer, isAdDialogIllegal, isDownloaded, isAppHasInstalled)) {
                            components.add(new ClickRewardBean(adSlot, ad));
                            this.renderStyle = type;
                            // The element's actions replace the switch list built from the slot
                            // config, which changes every switch check in the parent, including
                            // which reward components are added next.
                            this.configSwitches = element.actions;
                            RunLog.d("Noah-HC", "[激励视频] incentives：" + element.incentives + " 匹配汇川样式:" + renderStyle + " 使用插件：" + configSwitches);
                            return;
                        }
                    } else if (type == 19) {
                        if (!HCAdUtil.isStyle19Blocked(ad, adSlot)) {
                            components.add(new RewardStyle19Bean(adSlot, ad));
                            this.renderStyle = type;
                            this.configSwitches = element.actions;
                            RunLog.d("Noah-HC", "[激励视频] incentives：" + element.incentives + " 匹配汇川样式:" + renderStyle + " 使用插件：" + configSwitches);
                            return;
                        }
                    } else if (type == 18) {
                        if (!HCAdUtil.isStyle18Blocked(adSlot, isSupportFlyer, canInvokeApp, isAdDialogIllegal, isDownloaded, isAppHasInstalled)) {
                            components.add(new RewardStyle18Bean(adSlot, ad));
                            this.renderStyle = type;
                            this.configSwitches = element.actions;
                            RunLog.d("Noah-HC", "[激励视频] incentives：" + element.incentives + " 匹配汇川样式:" + renderStyle + " 使用插件：" + configSwitches);
                            return;
                        }
                    }else if (type == 17) {
                        if (!HCAdUtil.isStyle17Blocked(ad, adSlot, isSupportFlyer, isAdDialogIllegal, isDownloaded, isAppHasInstalled)) {
                            components.add(new ClickRewardStyle17Bean(adSlot, ad));
                            this.renderStyle = type;
                            this.configSwitches = element.actions;
                            RunLog.d("Noah-HC", "[激励视频] incentives：" + element.incentives + " 匹配汇川样式:" + renderStyle + " 使用插件：" + configSwitches);
                            return;
                        }
                    } else if (type == 15) {
                        // Style 15 is added without any block check.
                        components.add(new ClickRewardStyle15Bean(adSlot, ad));
                        this.renderStyle = type;
                        this.configSwitches = element.actions;
                        RunLog.d("Noah-HC", "[激励视频] incentives：" + element.incentives + " 匹配汇川样式:" + renderStyle + " 使用插件：" + configSwitches);
                        return;
                    } else if (type == 16) {
                        // Style 16 adds no component and keeps the slot's switch list instead of
                        // the element's actions.
                        this.renderStyle = type;
                        RunLog.d("Noah-HC", "[激励视频] incentives：" + element.incentives + " 匹配汇川样式:" + renderStyle + " 使用插件：" + configSwitches);
                        return;
                    } else if (type == 2) {
                        // Style 2 adds no component but still takes the element's actions; ids
                        // outside the handled set are skipped and matching continues.
                        this.renderStyle = type;
                        this.configSwitches = element.actions;
                        RunLog.d("Noah-HC", "[激励视频] incentives：" + element.incentives + " 匹配汇川样式:" + renderStyle + " 使用插件：" + configSwitches);
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as malformed element JSON, ends matching with whatever was
            // assigned so far.
            e.printStackTrace();
            RunLog.e("Noah-HC", "[激励视频] 匹配汇川样式异常:" + e.getMessage());
        }
        // Reached when the lists were read but nothing matched, or after an exception; every
        // successful match and a null style list return earlier.
        RunLog.d("Noah-HC", "[激励视频] 匹配汇川样式:" + renderStyle + " 使用插件：" + configSwitches);
    }

    public int parseRenderStyle(String component){
        try {
            // For example "18" gives 18, while "abc" or null throws NumberFormatException and
            // gives 2.
            return Integer.parseInt(component);
        } catch (NumberFormatException e) {
            RunLog.e("Noah-HC", "[激励视频] 匹配汇川样式异常:" + e.getMessage());
            return 2;
        }
    }

    @Override
    public HCRewardInfo findFallbackRewardInfo() {
        // Returns the first non-null entry whose incentive equals the ad's incentive template id;
        // TextUtils.equals treats two nulls as equal. With no hit, the parent's lookup, which
        // returns null, is used.
        if (this.rewardInfos != null) {
            for (HCRewardInfo rewardInfo : rewardInfos) {
                if (rewardInfo == null) {
                    continue;
                }
                if (TextUtils.equals(incentiveTemplateId, rewardInfo.incentive)) {
                    return rewardInfo;
                }
            }
        }
        return super.findFallbackRewardInfo();
   }

    @Override
    public HCRewardInfo findRewardInfo() {
        // Same lookup as findFallbackRewardInfo, so primary and secondary reward info resolve to
        // the same entry whenever one matches.
        if (this.rewardInfos != null) {
            for (HCRewardInfo rewardInfo : rewardInfos) {
                if (rewardInfo == null) {
                    continue;
                }
                if (TextUtils.equals(incentiveTemplateId, rewardInfo.incentive)) {
                    return rewardInfo;
                }
            }
        }
        return super.findRewardInfo();
    }

    @Override
    public boolean isAdComponentEnabled() {
        // True only when the matched style is 15, in place of the parent's switch-based rule.
        return this.renderStyle == 15;
    }

    @Override
    public String toString() {
        return "HCRewardVideoBean{" +
                "mCurrentRenderStyle=" + renderStyle +
                ", mRenderStyleList=" + renderStyles +
                ", mConfigSwitchList=" + configSwitches +
                ", mHCAd=" + ad +
                ", mHCAdSlot=" + adSlot +
                '}';
    }
}
