/*
 * Template for per-ad interaction strategies. isEnabled is evaluated once for the whole batch.
 * When disabled, each ad gets applyConfig with null conditions and a null config, leaving
 * subclasses to apply their fallbacks. When enabled, spec info is built from each ad, the subclass
 * supplies conditions, and a matched config is looked up in AdCacheManager2 and passed to
 * applyConfig. Null or empty lists return early, and null ads are skipped.
 */
package com.elravo.sdk.business.interact;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.AdCacheManager2;
import com.elravo.sdk.business.cache.MatchedConfig;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdnSpecInfo;

import java.util.List;
import java.util.Map;

public abstract class InteractStrategy {

    /**
     * 应用交互策略
     */
    public void applyInteractStrategy(AdRequestTask requestTask, List<AdAdapter> ads) {
        if (CollectionUtils.isEmpty(ads)) return;

        boolean enabled = isEnabled(requestTask);
        RunLog.i("BaseInteractStrategy", "updateHorizontalScroll\uff0c slither control is disable, channel: "
                + ((Integer) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "channel", "I")).intValue());

        for (AdAdapter ad : ads) {
            if (ad == null) continue;
            if (!enabled) {
                applyConfig(requestTask, ad, null, null);
                continue;
            }

            AdnSpecInfo info = buildAdStrategyInfo(ad);
            Map<String, String> conditions = createConditions(info);
            RunLog.i("BaseInteractStrategy", "updateInteractStrategy, conditions: " + conditions);

            // The lookup uses the task's slot key, while the spec info carries the ad's own slot
            // key.
            MatchedConfig matchedConfig = AdCacheManager2.getInstance().findMatchedConfig(requestTask.getSlotKey(), conditions, info);
            applyConfig(requestTask, ad, conditions, matchedConfig);
        }
    }

    /**
     * The ad fields copied here feed both condition building and config matching.
     */
    protected AdnSpecInfo buildAdStrategyInfo(AdAdapter ad) {
        AdnSpecInfo info = new AdnSpecInfo();
        info.slotKey = ad.getAdnInfo().getSlotKey();
        info.adnId = ad.getAdnInfo().getAdnId();
        info.ind1 = ad.getAdData().getInd1();
        info.ind2 = ad.getAdData().getInd2();
        info.ind3 = ad.getAdData().getInd3();
        info.assetType = ad.getAdData().getAssetType();
        info.createType = ad.getAdData().getCreateType();
        info.price = ad.getPrice();
        info.extra = ad.getAdData().getExtra();
        info.adData = ad.getAdData();
        return info;
    }

    public abstract boolean isEnabled(AdRequestTask requestTask);

    /**
     * conditions and matchedConfig are both null when the strategy is disabled. matchedConfig may
     * also be null when it is enabled.
     */
    protected abstract void applyConfig(AdRequestTask requestTask, AdAdapter ad, Map<String, String> conditions, MatchedConfig matchedConfig);

    public abstract Map<String, String> createConditions(AdnSpecInfo strategyInfo);
}
