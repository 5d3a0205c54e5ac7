package com.elravo.adn.huichuan.constant;

import com.elravo.adn.huichuan.api.HcSlotConfig;

public class AdRegistry2 {
    public static String buildCacheKey(HcSlotConfig slotConfig, String error, String destKey) {
        return AdErrorRegistry.buildCacheKey(slotConfig, error, destKey);
    }
}
