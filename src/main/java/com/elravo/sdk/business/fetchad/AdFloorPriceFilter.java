/*
 * Decides which fetched ads are dropped for bidding below a floor price. filterByFloorPrice takes
 * the first positive dynamic floor in the list and removes each ad with a NaN price or one that
 * checkFloorPrice rejects. checkFloorPrice gets the floor from computeFloorPair, which caches it
 * in the ad content under 1141 and 1142. It applies the floor only when shouldFilterPriority
 * allows it for that ad. The floor is a rule-model value or the largest of the adn, media and
 * dynamic floors, and buildStatInfo reports the same figures.
 */
package com.elravo.sdk.business.fetchad;

import android.util.Pair;

import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NoahLog;
import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.component.base.ComponentConfigReader;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.business.ruleengine.RulerManager;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdFloorPriceFilter {

    /**
     * Passes a null component config.
     */
    public static List<AdAdapter> filter(AdRequestTask task, List<AdAdapter> adapters) {
        return filterByFloorPrice(task, adapters, null);
    }

    /**
     * Removes rejected adapters from the given list in place, so the list must support
     * Iterator.remove, and returns them in a new list. Because of the short-circuit, a NaN price
     * is removed without calling checkFloorPrice.
     */
    public static List<AdAdapter> filterByFloorPrice(AdRequestTask task, List<AdAdapter> adapters, JSONObject componentConfig) {
        List<AdAdapter> removedAdapter = new ArrayList<>();
        if (adapters.size() > 0) {
            NoahLog.log(TAG, new String[]{"-----------------before sort price-----------------"});
            double dynamicFloorPrice = getDynamicFloorPrice(adapters);
            Iterator<AdAdapter> iterator = adapters.iterator();
            List<String> ids = new ArrayList<>();
            while (iterator.hasNext()) {
                AdAdapter adapter = iterator.next();
                if (Double.isNaN(adapter.getPrice()) || checkFloorPrice(adapter, dynamicFloorPrice, true, componentConfig)) {
                    // Only adn 16 ads have their ids collected for the filter_by_floor_price
                    // event; other ads are removed without it.
                    if (adapter.getAdnInfo().getAdnId() == 16) {
                        ids.add(adapter.getAdContent().getAdId());
                        NoahLog.log(TAG, new String[]{"noah discard hc title:" + adapter.getAdContent().getTitle() + " pid:" + adapter.getAdContent().getPlacementId()
                                + " demand:" + adapter.getAdContent().getDemand() + " id:" + adapter.getAdContent().getAdId()});
                    }
                    iterator.remove();
                    removedAdapter.add(adapter);
                }
            }

            // The event needs at least one collected id and a non-null task.
            if (!CollectionUtils.isEmpty(ids) && task != null) {
                Map<String, Object> info = new HashMap<>();
                info.put("ids", ids);
                task.sendEvent("filter_by_floor_price", info);
            }

            if (adapters.size() == 0) {
                NoahLog.log(TAG, new String[]{"noah filter all"});
            }
        }
        return removedAdapter;
    }

    /**
     * Returns the first strictly positive value in list order, or -1 if there is none: values 0,
     * 1.5, 2.0 give 1.5.
     */
    private static double getDynamicFloorPrice(List<AdAdapter> adapters) {

        for (AdAdapter adapter : adapters) {
            // 取第一个有效的动态底价
            double dynamicFloorPrice = adapter.getAdContent().getDynamicFloorPrice();
            if (dynamicFloorPrice > 0) {
                return dynamicFloorPrice;
            }
        }
        return -1;
    }

    public static boolean shouldFilter(final AdRequestTask task, AdAdapter adapter) {
        return shouldFilterPriority(task, adapter, null);
    }

    /**
     * Returns true only when the debug switch is off, enable_floor_price_filter isn't 0, the
     * priority lies within the min|max range (default 90|100, both ends inclusive) and the adn id
     * is absent from floor_price_filter_list. Example: priority 95 with list "4|7" filters adn 5
     * but not adn 7. A range with fewer than two parts or a negative bound disables filtering.
     */
    public static boolean shouldFilterPriority(final AdRequestTask task, AdAdapter adapter, JSONObject componentConfig) {
        boolean result = (Boolean) ReflectInvoker.invokeMethod((ISdkDebugDelegator) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.SdkDebugEnvoy", "getInstance", "()Lcom/elravo/api/delegate/ISdkDebugDelegator;"), new Object[0], "com.elravo.api.delegate.ISdkDebugDelegator", "disableFloorPriceFilter", "()Z");
        if (result) {
            return false;
        }
        // 后台开关
        int enableFilter = ComponentConfigReader.getInt(componentConfig, task.getSlotKey(), "enable_floor_price_filter", 1);
        if (enableFilter == 0) {
            return false;
        }
        // The range and the list use the adapter's adn slot key, while the enable switch uses the
        // task's slot key.
        String priorityFilterRange = ComponentConfigReader.getString(componentConfig, adapter.getAdnInfo().getSlotKey(), "floor_price_priority_filter_range", "90|100");
        String[] priorityRange = StringUtils2.split(priorityFilterRange, "|");
        if (priorityRange.length > 1) {
            float min = NumberUtils.parseFloat(priorityRange[0], -1f);
            float max = NumberUtils.parseFloat(priorityRange[1], -1f);
            double priority = adapter.getAdContent().getPriority();

            // 在优先级范围内则判断是否需要走底价过滤
            if (max >= 0 && min >= 0 && priority >= min && priority <= max) {
                // The adn id is compared as a decimal string with the split list entries.
                return !Arrays.asList(
                        StringUtils2.split(ComponentConfigReader.getString(
                                componentConfig, adapter.getAdnInfo().getSlotKey(), "floor_price_filter_list", ""), "|"))
                        .contains(String.valueOf(adapter.getAdContent().getAdnId()));
            }
        }
        return false;
    }

    public static boolean checkFloorPrice(AdAdapter adapter, double dynamicFloorPrice, boolean isFirst) {
        return checkFloorPrice(adapter, dynamicFloorPrice, isFirst, null);
    }

    /**
     * Records the computed floor under 1108 even when filtering is skipped. A model floor of
     * exactly 0 from source 3 exempts the ad. Otherwise a non-NaN price is filtered only when the
     * floor is positive and the price is below it: price 1.2 is filtered against floor 1.5 but
     * kept against 0 or -1. A filtered ad is marked under 1107 with "1" when isFirst is true, else
     * "0".
     */
    public static boolean checkFloorPrice(AdAdapter adapter, double dynamicFloorPrice, boolean isFirst, JSONObject componentConfig) {
        boolean filter;
        AdRequestTask engine = adapter.getEngine();
        Pair<Double, Integer> floorPair = computeFloorPair(adapter, dynamicFloorPrice, componentConfig);
        double floorPrice = floorPair.first;
        adapter.getAdContent().put(1108, floorPrice);
        if (shouldFilterPriority(engine, adapter, componentConfig)) {
            if (floorPair.first == 0.0 && floorPair.second == 3) {
                // 模型认为这条广告能出价0，因此不需要过滤
                return false;
            }
            double price = adapter.getPrice();
            filter = Double.isNaN(price) || (floorPrice > 0 && price < floorPrice);

            if (filter) {
                adapter.getAdContent().put(1107, isFirst ? "1" : "0");
            }
            NoahLog.log(TAG, new String[]{(filter ? "filter" : "not filter") + (isFirst ? " 第二次 price:" : " 第一次 price:") + price
                    + " floorPrice:" + floorPrice + (engine.isDemandType() ? " 来自preload" : "")
                    + " adnId:" + adapter.getAdnInfo().getAdnId() + " ssp_price:" + adapter.getAdnInfo().getFloorPrice()
                    + " media_price:" + getMediaFloorPrice(engine) + " dynamic_price:" + dynamicFloorPrice
                    + " priority:" + adapter.getAdContent().getPriority() + " id:" + adapter.getAdContent().getAdId()
                    + " pid:" + adapter.getAdContent().getPlacementId() + " demand:" + adapter.getAdContent().getDemand()
                    + " title:" + adapter.getAdContent().getTitle() + " task:" + engine.getFetchId()});
        } else {
            filter = false;
            NoahLog.log(TAG, new String[]{"jump priority:" + adapter.getAdContent().getPriority()
                    + (isFirst ? " 第二次" : " 第一次")
                    + (engine.isDemandType() ? " 来自preload" : "")
                    + " adnId:" + adapter.getAdnInfo().getAdnId()
                    + " id:" + adapter.getAdContent().getAdId() + " pid:" + adapter.getAdContent().getPlacementId()
                    + " demand:" + adapter.getAdContent().getDemand() + " title:" + adapter.getAdContent().getTitle()
                    + " task:" + engine.getFetchId()});
        }

        return filter;
    }

    private static Pair<Double, Integer> getFloorPair(AdAdapter adapter, double dynamicFloorPrice) {
        return computeFloorPair(adapter, dynamicFloorPrice, null);
    }

    /**
     * Reuses the pair cached under 1141 only when the dynamic floor stored under 1142 equals the
     * current one; the media floor and the config are not part of that check. A recomputed pair is
     * written back to both keys.
     */
    private static Pair<Double, Integer> computeFloorPair(AdAdapter adapter, double dynamicFloorPrice, JSONObject componentConfig) {
        Pair<Double, Integer> floorPair = adapter.getAdContent().get(1141, null);
        //只有当动态底价值发生变化时，才需要重新计算底价
        boolean needRecompute = true;
        if (floorPair != null) {
            Double prevDynamicFloorPrice = adapter.getAdContent().get(1142, null);

            if (prevDynamicFloorPrice != null && prevDynamicFloorPrice == dynamicFloorPrice) {
                needRecompute = false;
                RunLog.d("Noah-RuleEngine", "AdFloorPriceFilter ,get max floor price, use cache value, "
                        + "adId: " + adapter.getAdContent().getAssetId());
            }
        }
        if (needRecompute) {
            // A successful numeric rule result becomes the floor with source 3, and the max
            // computation below is skipped.
            if (isRuleFloorEnabled(adapter, componentConfig)) {
                // 模型出价失败时，取 adn 底价、媒体底价、动态底价中的最大值
                floorPair = getModelFloorPair(adapter, dynamicFloorPrice);
                if (floorPair != null) {
                    adapter.getAdContent().put(1141, floorPair);
                    adapter.getAdContent().put(1142, dynamicFloorPrice);
                    return floorPair;
                }
            }
            // Starts from the adn floor with source -1. A positive media floor, and then a
            // positive dynamic floor, replaces it only if strictly larger. Example: adn 1.0, media
            // 1.5, dynamic 1.2 give (1.5, 2); dynamic 2.0 would give (2.0, 1).
            double price = adapter.getAdnInfo().getFloorPrice();
            // 0不作为有效的媒体底价
            double mediaPrice = getMediaFloorPrice(adapter.getEngine());
            int from = -1;
            if (mediaPrice > 0 && Double.compare(mediaPrice, price) > 0) {
                from = 2;
                price = mediaPrice;
            }

            // 如果此时动态底价有效 且 动态底价为最大
            if (dynamicFloorPrice > 0 && Double.compare(dynamicFloorPrice, price) > 0) {
                from = 1;
                price = dynamicFloorPrice;
            }

            floorPair = new Pair<>(price, from);
            adapter.getAdContent().put(1141, floorPair);
            adapter.getAdContent().put(1142, dynamicFloorPrice);
        }
        return floorPair;
    }

    /**
     * Returns null when the rule fails or yields null, so computeFloorPair falls back to the max
     * computation; a non-null result must be a Number.
     */
    private static Pair<Double, Integer> getModelFloorPair(AdAdapter adapter, double dynamicFloorPrice) {
        RuleResult result = RulerManager.getInstance().evaluateWithAdn("floor_price_model", adapter.getEngine(), adapter);
        if (result.isSuccess()) {
            Number r = (Number) result.getResult();
            if (r != null) {
                return new Pair<>(r.doubleValue(), 3);
            }
        }

        return null;
    }

    /**
     * Only the exact value 1 turns the rule floor on; the default is 0.
     */
    private static boolean isRuleFloorEnabled(AdAdapter adapter, JSONObject componentConfig) {
        int enable = ComponentConfigReader.getInt(componentConfig, adapter.getEngine().getSlotKey(), "floor_price_from_rule_enable", 0);
        if (enable == 1) {
            return true;
        }
        return false;
    }

    /**
     * Reads client_request_ad_floor_price from the RequestInfo appParams map by reflection.
     * Returns -1 if the map or value is missing or empty; callers use only positive values.
     */
    private static double getMediaFloorPrice(AdRequestTask task) {
        // 读取请求参数中客户端携带的底价价格
        Map<String, String> extra = (Map<String, String>) ReflectInvoker.getFieldValue(
                task.getRequestInfo(),
                "com.elravo.api.RequestInfo",
                "appParams",
                "Ljava/util/Map;");
        if (extra != null && StringUtils2.isNotEmpty(extra.get("client_request_ad_floor_price"))) {
            return NumberUtils.parseDouble(extra.get("client_request_ad_floor_price"));
        }

        return -1;
    }

    /**
     * Values are strings. The dynamic floor is recomputed from filterAdapters. If no pair is
     * cached yet, one is computed with a null config, which also caches it on the ad.
     */
    public static Map<String, String> buildStatInfo(List<AdAdapter> filterAdapters, AdAdapter adapter) {
        Map<String, String> info = new HashMap<>();

        double sspPrice = adapter.getAdnInfo().getFloorPrice();
        double dynamicPrice = getDynamicFloorPrice(filterAdapters);
        double mediaPrice = getMediaFloorPrice(adapter.getEngine());

        info.put("ssp_floor_price", String.valueOf(sspPrice));
        info.put("dynamic_floor_price", String.valueOf(dynamicPrice));
        info.put("media_floor_price", String.valueOf(mediaPrice));

        Pair<Double, Integer> pair = adapter.getAdContent().get(1141, null);
        if (pair == null) {
            pair = getFloorPair(adapter, dynamicPrice);
        }

        info.put("floor_price", String.valueOf(pair.first));
        info.put("floor_price_from", String.valueOf(pair.second));
        info.put("bidding_floor_filter", adapter.getAdContent().get(1107, "0"));

        NoahLog.log(TAG, new String[]{"stat info:" + info.toString() + " ad：" + adapter.getAdContent().getAssetId()});
        return info;
    }

    private static final String TAG = "AdFloorPriceFilter";
}
