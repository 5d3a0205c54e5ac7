package com.elravo.sdk.business.detective;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.HashMap;
import java.util.Map;

/** Flags ADN clicks that come with no user touch on the ad shortly before (auto clicks) and reports them. */
public class AutoClickDetector {
    private static final long TOUCH_WINDOW_MS = 3000L;
    private static final AutoClickDetector INSTANCE = new AutoClickDetector();
    private final Map<String, Long> lastTouch = new HashMap<>();

    public static AutoClickDetector getInstance() {
        return INSTANCE;
    }

    public synchronized void submitEvidence(ClickEvidence evidence) {
        if (evidence == null || evidence.adnInfo == null) {
            return;
        }
        String key = key(evidence.adnInfo);
        if (evidence.type == 2 || evidence.type == 3) {
            lastTouch.put(key, evidence.time);
        } else if (evidence.type == 6) {
            lastTouch.remove(key);
        } else if (evidence.type == 1 || evidence.type == 4) {
            Long touch = lastTouch.remove(key);
            if (touch == null || evidence.time - touch > TOUCH_WINDOW_MS) {
                report(evidence);
            }
        }
    }

    private static String key(AdnInfo adnInfo) {
        return adnInfo.getSlotKey() + "|" + adnInfo.getAdnIdString() + "|" + adnInfo.getPlacementId();
    }

    private void report(ClickEvidence evidence) {
        RunLog.i("Noah-Detective", "auto click suspected: adn %s pid %s", evidence.adnInfo.getAdnIdString(), evidence.adnInfo.getPlacementId());
        AdContextBase context = SdkConfigContext.getAdContext();
        if (context == null || context.getStatsSecondary() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(evidence.info);
        params.put("pub", evidence.adnInfo.getSlotKey());
        params.put("adn_id", evidence.adnInfo.getAdnIdString());
        params.put("placement_id", evidence.adnInfo.getPlacementId());
        params.put("click_type", String.valueOf(evidence.type));
        context.getStatsSecondary().trackEvent("fetchad", "auto_click", params);
    }
}
