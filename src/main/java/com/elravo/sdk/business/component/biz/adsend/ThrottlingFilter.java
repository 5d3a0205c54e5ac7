/*
 * Throttles pending ad sources based on their recent no-fill history, low bid prices and a request
 * circuit breaker. Thresholds are read once from the slot config before the loop and then shared
 * by every source. For each source, the per-source switch is checked first, then consecutive
 * no-fill (700), then low bid price (701), then the circuit breaker (702) when it is enabled. The
 * first failure blocks the source, and all blocked sources are removed from pendingItems after the
 * loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 限流：不填充，低价，熔断
 */
class ThrottlingFilter extends AdnFilterBase {

    @Override
    public String getComponentName() {
        return "adn_throtting_t";
    }

    @Override
    public void applyFilter(AdRequestTask adRequestTask, JSONObject config, SendContext sendContext) {
        ArrayList<AdnInfo> removeInfos = new ArrayList<>();

        // Counts are used as read. The duration values are configured in seconds and multiplied by
        // 1000 to get milliseconds. For example, the default 300 becomes 300000 ms.
        int pidNoFillConsecutive = ComponentConfigReader.getInt(config, adRequestTask.getSlotKey(), "pidnofill_norq_Consecutive", 5);
        long pidNoFillDuration = ComponentConfigReader.getLong(config, adRequestTask.getSlotKey(), "pidnofill_norq_duration", 300L) * 1000L;
        long pidNoFillTime = ComponentConfigReader.getLong(config, adRequestTask.getSlotKey(), "pidnofill_norqtime", 300L) * 1000L;

        // The bid settings mirror the no-fill settings: a window and a protection time in
        // milliseconds, plus a count that defaults to 5.
        long pidBidNoReqDuration = ComponentConfigReader.getLong(config, adRequestTask.getSlotKey(), "pidbid_norq_duration", 300L) * 1000L;
        int pidBidNoReqTime = ComponentConfigReader.getInt(config, adRequestTask.getSlotKey(), "pidbid_norq_time", 5);
        long pidBidNoReqInterval = ComponentConfigReader.getLong(config, adRequestTask.getSlotKey(), "pidbid_norqtime", 300L) * 1000L;

        // Read once per call, so the circuit breaker is either on or off for every source in this
        // request.
        boolean needCircuitBreaker = isCircuitBreakerEnabled(adRequestTask, config);

        for (AdnInfo adnInfo : sendContext.pendingItems) {
            // When frequent_open is not 1, all throttling checks are skipped and the source is not
            // blocked.
            if (ComponentConfigReader.getAdnInt(config, adRequestTask.getSlotKey(), adnInfo.getAdnId(), "frequent_open", 1) != 1) {
                RunLog.w("Noah-BizComp", "adn_throtting_t ," + "[Noah-Core][%s][%s] isAdnValid: adnId %d 开关没打开不处理, app_scene_name: %s",
                        adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adnInfo.getAdnId(), (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                continue;
            }

            // 连续不填充
            if (!checkConsecutiveNoFill(adRequestTask, config, adnInfo, pidNoFillConsecutive, pidNoFillDuration, pidNoFillTime)) {
                RunLog.w("Noah-BizComp", "adn_throtting_t ," + "[Noah-Core][%s][%s] isAdnValid: adnId %d 被exl连续不填充机制拦截, app_scene_name: %s",
                        adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adnInfo.getAdnId(), (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                // Code 700 marks a consecutive no-fill block. The continue keeps one code per
                // source.
                recordAndBlock(adRequestTask, adnInfo, sendContext, removeInfos, 700);
                continue;
            }

            // 填充价格过低
            if (!checkBidFillPrice(adRequestTask, config, adnInfo, pidBidNoReqTime, pidBidNoReqDuration, pidBidNoReqInterval)) {
                RunLog.w("Noah-BizComp", "adn_throtting_t ," + "[Noah-Core][%s][%s] isAdnValid: adnId %d 被exl填充价格过低机制拦截, app_scene_name: %s",
                        adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adnInfo.getAdnId(), (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                // Code 701 marks a low-price block.
                recordAndBlock(adRequestTask, adnInfo, sendContext, removeInfos, 701);
                continue;
            }

            // 请求熔断
            if (needCircuitBreaker) {
                // This check only runs when the slot-level breaker flag is on. Because it is the
                // last check, it needs no continue.
                if (!checkRequestCircuitBreaker(adRequestTask, config, adnInfo)) {
                    RunLog.w("Noah-BizComp", "adn_throtting_t ," + "[Noah-Core][%s][%s] isAdnValid: adnId %d 被请求熔断机制拦截, app_scene_name: %s",
                            adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adnInfo.getAdnId(), (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                    recordAndBlock(adRequestTask, adnInfo, sendContext, removeInfos, 702);
                }
            }
        }

        sendContext.pendingItems.removeAll(removeInfos);
    }

    /**
     * The per-source switch pidnofill_norq_switch defaults to 0, so this check is off unless it is
     * configured to 1. When it is off, the || short-circuits to true and the service is never
     * called.
     */
    private boolean checkConsecutiveNoFill(AdRequestTask adRequestTask, JSONObject config, AdnInfo adnInfo, int configConsecutiveTime, long configCountDuration, long configProtectionDuration) {
        boolean sw = ComponentConfigReader.getAdnInt(config, adRequestTask.getSlotKey(), adnInfo.getAdnId(), "pidnofill_norq_switch", 0) == 1;
        return !sw || ServiceBootstrap.getProService().getAdnFrequencyService().isConsecutiveNoFillValid(adnInfo, adRequestTask, configConsecutiveTime, configCountDuration, configProtectionDuration);
    }

    /**
     * The default is off, as above. The bid count is passed as configConsecutiveTime, the bid
     * window as configConsecutiveDuration, and the pidbid_norqtime value as
     * configProtectionDuration.
     */
    private boolean checkBidFillPrice(AdRequestTask adRequestTask, JSONObject config, AdnInfo adnInfo, int configConsecutiveTime, long configConsecutiveDuration, long configProtectionDuration) {
        boolean sw = ComponentConfigReader.getAdnInt(config, adRequestTask.getSlotKey(), adnInfo.getAdnId(), "pidbid_norq_switch", 0) == 1;
        return !sw || ServiceBootstrap.getProService().getAdnFrequencyService().isBidPriceValid(adnInfo, adRequestTask, configConsecutiveTime, configConsecutiveDuration, configProtectionDuration);
    }

    /**
     * Delegates to the frequency service. A result of true lets the source through.
     */
    private boolean checkRequestCircuitBreaker(AdRequestTask adRequestTask, JSONObject config, AdnInfo adnInfo) {
        return ServiceBootstrap.getProService().getAdnFrequencyService().isCircuitBreakerValid(adnInfo, adRequestTask, false);
    }

    /**
     * The default of 1 means the circuit breaker is on unless the slot config sets another value.
     */
    private boolean isCircuitBreakerEnabled(AdRequestTask adRequestTask, JSONObject config) {
        return ComponentConfigReader.getInt(config, adRequestTask.getSlotKey(), "req_circuit_breaker_enable", 1) == 1;
    }
}
