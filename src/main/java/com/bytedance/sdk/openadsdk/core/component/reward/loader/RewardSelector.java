/*
 * Maps a rewarded flag and a full-screen flag to one of eight class-level load strategies, each
 * built once with code 7 for rewarded or 8 otherwise. Full-screen requests always get the fallback
 * pair. Other requests go through resolveType, which reads the per-type setting and the global
 * type-config switch and clamps the configured type.
 */
package com.bytedance.sdk.openadsdk.core.component.reward.loader;

import com.bytedance.sdk.openadsdk.core.load.strategy.LoadStrategy;
import com.bytedance.sdk.openadsdk.core.SdkGlobals;

public class RewardSelector {

    private static final LoadStrategy videoPrimary = new com.bytedance.sdk.openadsdk.core.load.strategy.VideoLoadStrategy(7);
    private static final LoadStrategy videoSecondary = new com.bytedance.sdk.openadsdk.core.load.strategy.VideoLoadStrategy(8);
    private static final LoadStrategy altPrimary = new com.bytedance.sdk.openadsdk.core.load.strategy.AltLoadStrategy(7);
    private static final LoadStrategy altSecondary = new com.bytedance.sdk.openadsdk.core.load.strategy.AltLoadStrategy(8);
    private static final LoadStrategy thirdPrimary = new com.bytedance.sdk.openadsdk.core.load.strategy.ThirdLoadStrategy(7);
    private static final LoadStrategy thirdSecondary = new com.bytedance.sdk.openadsdk.core.load.strategy.ThirdLoadStrategy(8);
    private static final LoadStrategy fallbackPrimary = new com.bytedance.sdk.openadsdk.core.load.strategy.FallbackLoadStrategy(7);
    private static final LoadStrategy fallbackSecondary = new com.bytedance.sdk.openadsdk.core.load.strategy.FallbackLoadStrategy(8);


    public static LoadStrategy selectStrategy(boolean rewarded, boolean fullScreen) {
        if (fullScreen) {
            // Checked first, so settings are never read for full-screen requests.
            return rewarded ? fallbackPrimary : fallbackSecondary;
        }

        int type = resolveType(rewarded);

        if (type == 0) {
            return rewarded ? videoPrimary : videoSecondary;
        } else if(type == 3) {
            return rewarded ? thirdPrimary : thirdSecondary;
        } else if (type != -1) {
            return rewarded ? altPrimary : altSecondary;
        }

        // type 为 -1 时使用默认策略
        return rewarded ? fallbackPrimary : fallbackSecondary;

    }

    public static int resolveType(boolean rewarded) {
        // Looks up settings by the same 7 or 8 code used to build the strategies.
        com.bytedance.sdk.openadsdk.core.model.AdTypeSettings.Setting effectiveConfig = com.bytedance.sdk.openadsdk.core.model.AdTypeSettings.get(rewarded ? 7 : 8);

        // Both the per-type flag and the global switch must be on; otherwise -1 sends
        // selectStrategy to the fallback pair.
        if (effectiveConfig.isEnabled() && SdkGlobals.getSettings().isTypeConfigEnabled()) {
            int type = effectiveConfig.getType();
            // 走配置的type，超出范围时取1
            if(type < 0 || type == 2 || type > 4) {
                return 1;
            } else {
                return type;
            }
        } else {
            return -1;
        }
    }

}
