/*
 * Singleton that applies interaction settings to a batch of fetched ads, handling slide or scroll
 * first and then the gift box. Slide handling goes to SlideInteractStrategy when the server switch
 * enable_upgrade_slide_config is 1, which is its default. Otherwise it goes to
 * HorizontalScrollUpdater. Gift handling publishes the gift_show_from_rule flag as an app common
 * parameter and runs GiftBoxStrategy only when that flag is off.
 */
package com.elravo.sdk.business.interact;

import com.elravo.api.IAdCommonParamProvider;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.HorizontalScrollUpdater;
import com.elravo.sdk.business.config.server.ServerConfigStore;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.List;

public class InteractManager {

    private static List<InteractStrategy> strategies = new ArrayList<>();
    private SlideInteractStrategy slideStrategy;
    private GiftBoxStrategy giftStrategy;

    private InteractManager() {
        slideStrategy = new SlideInteractStrategy();
        giftStrategy = new GiftBoxStrategy();
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes creation happen once.
     */
    private static class InstanceHolder {
        private static final InteractManager INSTANCE = new InteractManager();
    }

    public static final InteractManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 执行交互处理
     */
    public void dispatch(AdRequestTask requestTask, List<AdAdapter> ads) {
        dispatchByConfig(requestTask, ads);
        dispatchGiftRule(requestTask, ads);
    }

    private void dispatchByConfig(AdRequestTask requestTask, List<AdAdapter> ads) {
        if (!isSlideUpgradeEnabled()) {
            HorizontalScrollUpdater.updateHorizontalScroll(requestTask, ads);
        } else {
            slideStrategy.applyInteractStrategy(requestTask, ads);
        }
    }

    private void dispatchGiftRule(AdRequestTask requestTask, List<AdAdapter> ads) {
        boolean giftShowFromRule = isGiftShowFromRule();
        // The flag is published before the branch, so it is set whether or not the gift strategy
        // runs.
        AdContextBase.setAppCommonParam(
                (IAdCommonParamProvider.AppCommonParamsMethod) ReflectInvoker.getStaticField("com.elravo.api.IAdCommonParamProvider$AppCommonParamsMethod", "GET_GIFT_SHOW_FROM_RULE", "Lcom/elravo/api/IAdCommonParamProvider$AppCommonParamsMethod;"),
                giftShowFromRule
        );

        if (!giftShowFromRule) {
            giftStrategy.applyInteractStrategy(requestTask, ads);
        }
    }

    /**
     * 是否开启滑动交互新策略
     * true 使用新策略控制，false 使用旧逻辑控制
     */
    public boolean isSlideUpgradeEnabled() {
        ServerConfigStore serverConfigStore = SdkConfigContext.getAdContext().getServerConfig();
        int switchIntVal = serverConfigStore.getIntWithDefault("enable_upgrade_slide_config", 1);
        return switchIntVal == 1;
    }

    /**
     * 礼盒是否由规则控制展示，为 false 时由礼盒策略处理
     */
    public boolean isGiftShowFromRule() {
        ServerConfigStore serverConfigStore = SdkConfigContext.getAdContext().getServerConfig();
        // With the default of 1, the gift strategy is skipped unless the server sets another
        // value.
        int switchIntVal = serverConfigStore.getIntWithDefault("gift_show_from_rule", 1);
        return switchIntVal == 1;
    }
}
