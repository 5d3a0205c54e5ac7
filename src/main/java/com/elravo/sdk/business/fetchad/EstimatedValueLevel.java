/*
 * Maps an estimated CPM to level 2, 1 or 0 using a per-slot server config of three comma-separated
 * thresholds. The raw string and the parsed list are kept in static concurrent maps, and a slot is
 * parsed again only when its config string differs from the cached copy.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NumberUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于获取广告的预估价值等级
 */
public class EstimatedValueLevel {

    /**
     * 插槽 key: slotKey
     * 插槽对应的 value: 预估等级的价格档位配置（分割逗号转为数组，一共3个成员）
     */
    private static final Map<String/*slotKey*/, List<Double>> priceThresholds = new ConcurrentHashMap<>();

    /**
     * 插槽 key: slotKey
     * 插槽对应的 value: 预估等级的价格档位配置
     */
    private static final Map<String/*slotKey*/, String> configCache = new ConcurrentHashMap<>();

    /**
     * The first threshold, in list order, that estCpm reaches decides: index 0 gives 2, index 1
     * gives 1, index 2 gives 0. Example with "10,5,1": 12 gives 2, 7 gives 1, 3 gives 0, and 0.5
     * matches none and falls back to 1, as an empty or invalid config does.
     */
    public static int getEstimatedValueLevel(AdRequestTask task, double estCpm) {
        String priceThresholdsStr = SdkConfigContext.getAdContext().getServerConfig().getStringWithDefault(task.getSlotKey(), "ad_est_value_level_price_mapping", "");

        List<Double> thresholds;

        String cache = configCache.get(task.getSlotKey());

        // A changed string replaces both cache entries. An invalid string is cached as an empty
        // list, so it is not parsed again until the config changes.
        if (!StringUtils2.equals(priceThresholdsStr, cache)) {
            RunLog.d("ad_est_value", "getEstimatedValueLevel , config changed ,  slotKey: " + task.getSlotKey());
            thresholds = parseThresholds(task, priceThresholdsStr);
            priceThresholds.put(task.getSlotKey(), thresholds);
            configCache.put(task.getSlotKey(), priceThresholdsStr);
        } else {
            RunLog.d("ad_est_value", "getEstimatedValueLevel , config not change, use cache ,  slotKey: " + task.getSlotKey());
            thresholds = priceThresholds.get(task.getSlotKey());
        }

        if (!CollectionUtils.isEmpty(thresholds)) {
            for (int i = 0; i < thresholds.size(); i++) {
                if (estCpm >= thresholds.get(i)) {
                    if (i == 0) {
                        RunLog.d("ad_est_value", "getEstimatedValueLevel, slot: " + task.getSlotKey() + " ," +
                                "est price: " + estCpm + " ,  match high level, config: " + priceThresholdsStr);
                        return 2;
                    } else if (i == 2) {
                        RunLog.d("ad_est_value", "getEstimatedValueLevel, slot: " + task.getSlotKey() + " ," +
                                "est price: " + estCpm + " ,  match low level, config: " + priceThresholdsStr);
                        return 0;
                    } else {
                        RunLog.d("ad_est_value", "getEstimatedValueLevel, slot: " + task.getSlotKey() + " ," +
                                "est price: " + estCpm + " ,  match normal level, config: " + priceThresholdsStr);
                        return 1;
                    }
                }
            }
            RunLog.d("ad_est_value", "getEstimatedValueLevel, slot: " + task.getSlotKey() + " ," +
                    "est price: " + estCpm + " , no matching level, config: " + priceThresholdsStr);
        }
        // 配置不合法或未匹配到档位时，返回中等级
        return 1;
    }


    /**
     * Accepts exactly three comma-separated values, each trimmed before parsing. Any other count,
     * an empty string or an exception while parsing gives an empty list.
     */
    private static List<Double> parseThresholds(AdRequestTask task, String configStr) {
        // 如果cfg不存在或者格式有误，则直接返回空，用来匹配默认的行为
        if (StringUtils2.isEmpty(configStr)) {
            RunLog.i("ad_est_value", "parseEstimatedValueLevelConfig , config is empty, slot: " + task.getSlotKey());
            return Collections.emptyList();
        }

        try {
            List<Double> thresholds = new LinkedList<>();
            String[] priceThresholdsStringArray = configStr.split(",");
            if (priceThresholdsStringArray.length != 3) {
                RunLog.i("ad_est_value", "parseEstimatedValueLevelConfig , parse result is invalid, slot: " + task.getSlotKey());
                return Collections.emptyList();
            }
            for (String priceThresholdStr : priceThresholdsStringArray) {
                thresholds.add(NumberUtils.parseDouble(priceThresholdStr.trim()));
            }
            return thresholds;
        } catch (Throwable throwable) {
            RunLog.e("ad_est_value", "parseEstimatedValueLevelConfig error, slot: " + task.getSlotKey(), throwable);
            return Collections.emptyList();
        }
    }
}
