/*
 * Removes pending ad sources from the send context when they fail a frequency check for the
 * current request. applyFilter runs up to three checks per source in a fixed order: show
 * frequency, then request frequency, then show interval. Each check is answered by the ADN
 * frequency service reached through ServiceBootstrap. The first check that fails records the
 * source with its own block code. Blocked sources are gathered during the loop and removed from
 * pendingItems only after it ends.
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
 * 广告源频次控制逻辑
 */
class FrequencyControlFilter extends AdnFilterBase {

    /**
     * The same string begins every log line this filter writes.
     */
    @Override
    public String getComponentName() {
        return "freq_control_t";
    }

    @Override
    public void applyFilter(AdRequestTask adRequestTask, JSONObject config, SendContext sendContext) {
        // Blocked sources are collected here instead of being removed inside the loop, because
        // pendingItems is the collection being iterated.
        ArrayList<AdnInfo> removeInfos = new ArrayList<>();

        for (AdnInfo adnInfo : sendContext.pendingItems) {
            // The per-source switch frequent_open defaults to 1. Any other value skips all three
            // checks, and the source stays pending rather than being blocked.
            if (ComponentConfigReader.getAdnInt(config, adRequestTask.getSlotKey(), adnInfo.getAdnId(), "frequent_open", 1) != 1) {
                RunLog.w("Noah-BizComp", "freq_control_t ," + "[Noah-Core][%s][%s] isAdnValid: adnId %d 开关没打开不处理, app_scene_name: %s",
                        adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adnInfo.getAdnId(), (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                continue;
            }

            if (!checkShowFrequency(adRequestTask, adnInfo)) {
                RunLog.w("Noah-BizComp", "freq_control_t ," + "[Noah-Core][%s][%s] isAdnValid: adnId %d 被展示频次控制拦截, app_scene_name: %s",
                        adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adnInfo.getAdnId(), (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                // Code 600 means a show-frequency block. The continue stops a source already
                // blocked from being checked or recorded a second time, so each source gets at
                // most one code.
                recordAndBlock(adRequestTask, adnInfo, sendContext, removeInfos, 600);
                continue;
            }

            if (!checkRequestFrequency(adRequestTask, adnInfo)) {
                RunLog.w("Noah-BizComp", "freq_control_t ," + "[Noah-Core][%s][%s] isAdnValid: adnId %d 被请求频次控制拦截, app_scene_name: %s",
                        adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adnInfo.getAdnId(), (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                // Code 601 means a request-frequency block.
                recordAndBlock(adRequestTask, adnInfo, sendContext, removeInfos, 601);
                continue;
            }

            if (!checkShowInterval(adRequestTask, adnInfo)) {
                RunLog.w("Noah-BizComp", "freq_control_t ," + "[Noah-Core][%s][%s] isAdnValid: adnId %d 被展示间隔控制拦截, app_scene_name: %s",
                        adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adnInfo.getAdnId(), (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                // Code 602 means a show-interval block. This is the last check, so no continue is
                // needed.
                recordAndBlock(adRequestTask, adnInfo, sendContext, removeInfos, 602);
            }
        }

        // A source that passes every check, or whose switch is off, stays in pendingItems.
        sendContext.pendingItems.removeAll(removeInfos);
    }

    /**
     * Each helper forwards to the frequency service. A result of true means the source is allowed.
     */
    private boolean checkShowFrequency(AdRequestTask adRequestTask, AdnInfo adnInfo) {
        return ServiceBootstrap.getProService().getAdnFrequencyService().isShowFrequencyValid(adnInfo, adRequestTask);
    }

    private boolean checkRequestFrequency(AdRequestTask adRequestTask, AdnInfo adnInfo) {
        return ServiceBootstrap.getProService().getAdnFrequencyService().isRequestFrequencyValid(adnInfo, adRequestTask);
    }

    private boolean checkShowInterval(AdRequestTask adRequestTask, AdnInfo adnInfo) {
        return ServiceBootstrap.getProService().getAdnFrequencyService().isShowIntervalValid(adnInfo, adRequestTask);
    }
}
