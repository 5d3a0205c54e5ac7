/*
 * Dispatches a business key to one of three known components, creating and caching it on first
 * lookup, then runs its canApply and process and logs the outcome. The cache is shared by all
 * callers through the lazily created singleton.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class BusinessCompManager {

    private final ConcurrentHashMap<String, BusinessComp> comps = new ConcurrentHashMap<>();

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and once, by JVM class-initialization rules.
     */
    private static final class SingletonHolder {
        private static final BusinessCompManager INSTANCE = new BusinessCompManager();
    }

    public static BusinessCompManager getInstance() {
        return BusinessCompManager.SingletonHolder.INSTANCE;
    }

    public CompResult handleBusiness(String businessKey, AdRequestTask task, List<AdAdapter> adapters) {
        CompResult result = new CompResult();
        BusinessComp comp = getComp(businessKey, task);
        // An unknown key gives code 404 and a component declining through canApply gives 405; both
        // leave success false.
        if (comp == null) {
            result.success = false;
            result.code = 404;
        } else if (!comp.canApply(task)) {
            result.success = false;
            result.code = 405;
        } else {
            // The component's own result replaces the default, so process must return non-null for
            // the log line below.
            result = comp.process(task, adapters);
        }
        RunLog.i("BusinessCompManager", String.format(Locale.getDefault(), "handleBusiness: %s, result:%s, code:%d", businessKey, result.success, result.code));
        return result;
    }

    /**
     * 获取对应实现类
     */
    public BusinessComp getComp(String key, AdRequestTask task) {
        // key must be non-null, since ConcurrentHashMap rejects null keys; keys outside the switch
        // are never stored, so get returns null and the caller sees 404.
        if (!comps.containsKey(key)) {
            switch (key) {
                case "xss_list_modify":
                    comps.put(key, new XssListSortComp());
                    break;
                case "modify_price_and_priority":
                    comps.put(key, new PriceAndPriorityComp());
                    break;
                case "modify_repeat_ad_price":
                    comps.put(key, new RepeatPriceComp());
                    break;
            }
        }
        return comps.get(key);
    }
}
