package com.elravo.sdk.business.detective;

import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.HashMap;
import java.util.Map;

/** Reports events of Xijing (WeChat landing page) ads. */
public final class XijingAdHandler {
    private XijingAdHandler() {
    }

    public static void report(int action, String slotKey, int adnId, Map<String, String> stats) {
        AdContextBase context = SdkConfigContext.getAdContext();
        if (context == null || context.getStatsSecondary() == null) {
            return;
        }
        Map<String, String> params = stats != null ? new HashMap<>(stats) : new HashMap<String, String>();
        params.put("pub", slotKey);
        params.put("adn_id", String.valueOf(adnId));
        params.put("action", String.valueOf(action));
        context.getStatsSecondary().trackEvent("fetchad", "xijing_ad", params);
    }
}
