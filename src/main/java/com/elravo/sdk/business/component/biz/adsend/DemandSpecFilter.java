/*
 * Filters pending ad sources for demand tasks only, based on the demand settings in the request.
 * Each item takes one of three paths. With no demandAdnId (zero or less) and no rerank flag, it is
 * blocked with 900. With a positive demandAdnId, only a cache-enabled item of that id survives.
 * Otherwise the rerank flags decide, with demandRerankCache checked before
 * useRerankCacheMediation. Request fields are read reflectively for each item, and blocked items
 * are removed after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DemandSpecFilter extends AdnFilterBase {

    @Override
    public String getComponentName() {
        return "demand_spec_t";
    }

    @Override
    public void applyFilter(AdRequestTask task, JSONObject filterConfig, SendContext ctx) {
        // Non-demand tasks return before any work is done, leaving ctx.pendingItems unchanged.
        if (!task.isDemandType()) {
            return;
        }
        List<AdnInfo> removalList = new ArrayList<AdnInfo>();
        for (AdnInfo adnItem : ctx.pendingItems) {
            // A demandAdnId of zero or less means no specific source was named. If neither rerank
            // flag is set either, every item is blocked with 900.
            if ((int) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","demandAdnId", "I") <= 0) {
                // 如果app没有指定具体的rerank策略，均不请求
                if (!(boolean) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","demandRerankCache", "Z") &&
                        !(boolean) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","useRerankCacheMediation", "Z")) {
                    RunLog.w(
                            "Noah-BizComp",
                            "demand_spec_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by app not specifying rerank strategy, app_scene_name: %s",
                            task.getSlotKey(),
                            task.getSessionId(),
                            adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                    recordAndBlock(task, adnItem, ctx, removalList, 900);
                    continue;
                }
            }

            // app 指定了具体的 adn 进行请求，且 adn 不支持缓存模式
            if ((int) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","demandAdnId", "I") > 0) {
                // 不支持缓存
                if (!adnItem.isCacheEnabled()) {
                    RunLog.w(
                            "Noah-BizComp",
                            "demand_spec_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support cache, app_scene_name: %s",
                            task.getSlotKey(),
                            task.getSessionId(),
                            adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                    // Cache support is checked before the id match, so a wrong-id item without
                    // cache gets 901, not 902. With demandAdnId 7, id 7 with cache stays, id 8
                    // with cache gets 902, and id 7 without cache gets 901.
                    recordAndBlock(task, adnItem, ctx, removalList, 901);
                    continue;
                }

                if ((int) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","demandAdnId", "I") != adnItem.getAdnId()) {
                    RunLog.w(
                            "Noah-BizComp",
                            "demand_spec_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by demandAdnId, app_scene_name: %s",
                            task.getSlotKey(),
                            task.getSessionId(),
                            adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                    recordAndBlock(task, adnItem, ctx, removalList, 902);
                }

                // Items on the named-source path never reach the rerank checks, even when a rerank
                // flag is also set.
                continue;
            }

            // app 未指定具体广告进行请求, 但是指定了重排策略
            if ((boolean) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","demandRerankCache", "Z") ||
                    (boolean) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","useRerankCacheMediation", "Z")) {
                // 不支持重排缓存
                if (!adnItem.isCacheModeTwo()) {
                    RunLog.w(
                            "Noah-BizComp",
                            "demand_spec_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support rerank cache, app_scene_name: %s",
                            task.getSlotKey(),
                            task.getSessionId(),
                            adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                    // Reaching here means demandAdnId is zero or less and at least one rerank flag
                    // is set. Items lacking the second cache mode get 901 whichever flag is set.
                    recordAndBlock(task, adnItem, ctx, removalList, 901);
                    continue;
                }

                // app 请求 预缓存广告
                if ((boolean) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","demandRerankCache", "Z")) {
                    // When both flags are set, demandRerankCache wins and only app-call preload is
                    // tested. For example, with demandAdnId 0 and both flags true, an item with
                    // the second cache mode but no app-call preload gets 901, even if it supports
                    // immediate use.
                    if (!adnItem.isAppCallPreloadEnabled()) {
                        RunLog.w(
                                "Noah-BizComp",
                                "demand_spec_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support rerank preload, app_scene_name: %s",
                                task.getSlotKey(),
                                task.getSessionId(),
                                adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                        recordAndBlock(task, adnItem, ctx, removalList, 901);
                    }
                } else if ((boolean) ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","useRerankCacheMediation", "Z")) { // app 请求 立即使用广告
                    if (!adnItem.isAdUsedPreloadEnabled()) {
                        RunLog.w(
                                "Noah-BizComp",
                                "demand_spec_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support rerank launch, app_scene_name: %s",
                                task.getSlotKey(),
                                task.getSessionId(),
                                adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                        recordAndBlock(task, adnItem, ctx, removalList, 901);
                    } else {//支持重排
                        if (ctx.blockedAdnIds != null) { // 判断广告位是否在需求指定的 pid 列表中

                            // Here ctx.blockedAdnIds serves as the set of accepted placement ids.
                            // A null set skips the test; otherwise an item whose placement id is
                            // absent gets 903. Only the immediate-use path applies this test.
                            if (!ctx.blockedAdnIds.contains(adnItem.getPlacementId())) {
                                RunLog.w(
                                        "Noah-BizComp",
                                        "demand_spec_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by no in demand pids, app_scene_name: %s",
                                        task.getSlotKey(),
                                        task.getSessionId(),
                                        adnItem.getAdnId(), ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;"));
                                recordAndBlock(task, adnItem, ctx, removalList, 903);
                            }
                        }
                    }
                }
            }
        }
        // removeAll runs after the loop so that the for-each over pendingItems is not modified
        // mid-iteration.
        ctx.pendingItems.removeAll(removalList);
    }
}
