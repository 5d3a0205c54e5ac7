/*
 * After a rerank request, this class picks unused candidate ads to keep for reuse and, for
 * non-merged slots, launches a follow-up rerank fetch. collectRecyclableAds works only when the
 * request info's useRerankCacheMediation field is true. It filters origin adapters by cache mode,
 * by floor price, by not having filled, and by an optional price-gap check against the last filled
 * adapter. It wraps each survivor through its AdnAdInfo and returns the ones the slot's cache
 * service accepts. The helpers supply the winner's priority and price, the allowed gap per
 * network, and distinct placement ids.
 */
package com.elravo.sdk.business.cache;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.DemandFetchAdExecutor;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对落底结果进行回收，预缓存以复用
 */
public class RerankRecycler {
    /**
     * 对落底结果进行回收，预缓存以复用
     */
    public static List<AdAdapter> collectRecyclableAds(AdRequestTask requestTask, List<AdAdapter> fillAdapters, List<AdAdapter> originAdapters, boolean isMergeSlot) {
        List<AdAdapter> recyles = new ArrayList<>();
        // When the flag is false, the method returns before both steps, so nothing is recycled and
        // no follow-up fetch is launched.
        if (!(Boolean) ReflectInvoker.readField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "useRerankCacheMediation", "Z")) {
            return recyles;
        }
        // Recycling is on by default; when rerank_recyle_open holds any other value, only the
        // follow-up fetch below runs.
        if (requestTask.getAdContext().getServerConfig().getSlotInt(requestTask.getSlotKey(), "rerank_recyle_open", 1) == 1) {
            // 收集获得回收的广告资源
            Map<AdAdapter, CachedAd<Object>> allowedObjects = new HashMap<>();

            // 回收时需要特殊处理的逻辑
            // A竞价下，B非竞价 这个场景，需要对B的价格进行校验，防止B的价格高导致了 广告源的错误；高出的概率按照 配置确定。
            // A竞价下，B 参与了竞价。这个场景无需做特殊处理，直接填充。
            double winPriority = getWinPriority(fillAdapters);
            // The winner is the last adapter in fillAdapters. For an empty list both values are
            // -1, which turns the price-gap check off because winPrice must be positive.
            double winPrice = getWinPrice(fillAdapters);

            for (AdAdapter candidate : originAdapters) {
                if (!candidate.getAdnInfo().isCacheModeTwo()) {
                    continue;
                }
                // Ads priced under their floor are never recycled, whatever the later checks would
                // say.
                if (candidate.getAdnProduct().getPrice() < candidate.getAdnProduct().getFloorPrice()) {
                    RunLog.i("Noah-Cache", requestTask.getSlotKey() + " " + candidate.getAdnInfo().getAdnId() + " " + candidate.getAdnInfo().getPlacementId() + " can not over floor price so can not recyle rerank");

                    continue;
                }
                if (fillAdapters.contains(candidate)) {
                    // 落底成功的广告不回收
                    continue;
                }
                boolean allowRecycleByPriceCheck = true;
                // The price check is skipped in two cases: when rerank_hc_not_receive_recyle is 1
                // and the request count is 0, or, with rerank_hc_priority_recyle set to 1, when
                // any filled adapter has adn id 16 and a priority strictly between 0 and 100.
                // Skipping the check leaves the ad allowed.
                boolean priceNotReceiveIfShowFail = requestTask.getAdContext().getServerConfig().getSlotInt(requestTask.getSlotKey(), "rerank_hc_not_receive_recyle", 0) == 1 && (int) ReflectInvoker.invoke(requestTask.getRequestInfo(), new Object[0], "com.elravo.api.RequestInfo", "getRequestCount", "()I") == 0;
                boolean priceRecyleJudgeFillRate = requestTask.getAdContext().getServerConfig().getSlotInt(requestTask.getSlotKey(), "rerank_hc_priority_recyle", 0) == 1;
                if (!priceNotReceiveIfShowFail && priceRecyleJudgeFillRate) {
                    for (AdAdapter tmp : fillAdapters) {
                        if (tmp.getAdnInfo().getAdnId() == 16 && tmp.getAdnProduct().getPriority() < 100 && tmp.getAdnProduct().getPriority() > 0) {
                            priceNotReceiveIfShowFail = true;
                            break;
                        }
                    }
                }
                // A non-positive rate also skips the check. Bidding ads under the default
                // rerank_pd_recyle, and networks missing from rerank_recyle_stg, are therefore
                // allowed without a price check.
                double priceRate = getRecycleRate(requestTask, candidate.getAdnInfo());
                if (!priceNotReceiveIfShowFail && priceRate > 0) {
                    // 仅与落底成功广告中同优先级的广告做检验
                    double curPriority = candidate.getAdnProduct().getPriority();
                    if (curPriority == winPriority && winPrice > 0) {
                        double price = candidate.getAdnProduct().getPrice();

                        // The rate is the candidate's price shortfall relative to the winner.
                        // winPrice 10 and price 8 give 0.2, which is allowed when the configured
                        // rate is 0.3 and refused when it is 0.1. A candidate priced above the
                        // winner gives a negative rate and always passes.
                        double rate = (winPrice - price) / winPrice;
                        // 当前使用小于 预期，则顺利接入
                        allowRecycleByPriceCheck = rate <= priceRate;

                        RunLog.i("Noah-Cache", requestTask.getSlotKey() + " " + candidate.getAdnInfo().getAdnId() + " " + candidate.getAdnInfo().getPlacementId() + " winPriority = " + winPriority + " winPrice = " + winPrice + " price = " + price + " rate = " + rate + " remoteRate = " + priceRate + " allowRecyle = " + allowRecycleByPriceCheck);

                    }
                }
                if (allowRecycleByPriceCheck) {
                    AdnAdInfo adWrapper = candidate.getAdnProduct().getAdnAdInfo();
                    if (adWrapper != null) {
                        // A null AdnAdInfo or a null wrapped result drops the candidate without
                        // any log.
                        CachedAd<Object> ad = (CachedAd<Object>) adWrapper.recycleRerankAd(candidate);
                        if (ad != null) {
                            allowedObjects.put(candidate, ad);
                        }
                    }
                }
            }
            // Only ads the slot's cache service accepts are returned. Because the candidates sit
            // in a HashMap, the returned order need not follow originAdapters.
            AdCacheService cacheService = AdCacheRegistry.getCacheForSlot(requestTask.getSlotKey());
            for (Map.Entry<AdAdapter, CachedAd<Object>> allowRecyle : allowedObjects.entrySet()) {
                if (cacheService.acceptRecycledAd(requestTask, allowRecyle.getValue())) {
                    recyles.add(allowRecyle.getKey());
                }
            }
        }

        if (!isMergeSlot) {
            RunLog.d("Noah-Cache", "do not trigger rerank request when merge request disable");
            List<String> pids = null;
            final DemandFetchAdExecutor preExecutor = new DemandFetchAdExecutor(requestTask, null, 1);
            // The strategy decides which placement ids the fetch targets: 1 takes all origin ids,
            // 2 takes the filled ids, and 3 takes origin ids that did not fill, so origin A,B,C
            // with fill B gives A,C. Any other value leaves pids null.
            switch (requestTask.getAdContext().getServerConfig().getSlotInt(requestTask.getSlotKey(), "rerank_progress_end_stg", 0)) {
                case 1: {
                    pids = getPlacementIds(originAdapters);
                    break;
                }
                case 2: {
                    pids = getPlacementIds(fillAdapters);
                    break;
                }
                case 3: {
                    List<String> originPids = getPlacementIds(originAdapters);
                    List<String> fillPids = getPlacementIds(fillAdapters);
                    List<String> diff = new ArrayList<>();
                    for (String opid : originPids) {
                        if (!diff.contains(opid) && !fillPids.contains(opid)) {
                            diff.add(opid);
                        }
                    }
                    pids = diff;
                    break;
                }
                default: {
                    break;
                }
            }

            // rerankLaunch is called even when pids is null or empty.
            preExecutor.rerankLaunch(pids);
        } else {
            RunLog.d("Noah-Cache", "do not trigger rerank request when merge request enable");
        }
        return recyles;
    }

    /**
     * Both winner helpers treat the list's last element as the winner and return -1 for a null or
     * empty list.
     */
    private static double getWinPriority(List<AdAdapter> source) {
        if (source != null && !source.isEmpty()) {
            return source.get(source.size() - 1).getAdnProduct().getPriority();
        }
        return -1;
    }

    private static double getWinPrice(List<AdAdapter> source) {
        if (source != null && !source.isEmpty()) {
            return source.get(source.size() - 1).getAdnProduct().getPrice();
        }
        return -1;
    }

    /**
     * Returns -1 for bidding networks while rerank_pd_recyle is at its default of 1. Otherwise it
     * returns the rerank_recyle_stg JSON value keyed by adn id, or -1 when that value is absent,
     * empty or fails to parse.
     */
    private static double getRecycleRate(AdRequestTask task, AdnInfo info) {
        if (task.getAdContext().getServerConfig().getSlotInt(task.getSlotKey(), "rerank_pd_recyle", 1) == 1 && info.isBidding()) {
            // 竞价广告，直接进入预缓存
            return -1.0;
        }
        String priceRateCfg = task.getAdContext().getServerConfig().getSlotString(task.getSlotKey(), "rerank_recyle_stg", "");
        if (StringUtils2.isNotEmpty(priceRateCfg)) {
            try {
                JSONObject jsonObject = new JSONObject(priceRateCfg);
                return jsonObject.optDouble(String.valueOf(info.getAdnId()), -1.0);
            } catch (JSONException t) {
                t.printStackTrace();
            }
        }
        return -1.0;
    }

    /**
     * Collects distinct placement ids in first-seen order; null or empty input gives an empty
     * list.
     */
    private static List<String> getPlacementIds(List<AdAdapter> adapters) {
        List<String> pids = new ArrayList<>();
        if (adapters == null || adapters.isEmpty()) {
            return pids;
        }
        for (AdAdapter adapter : adapters) {
            String pid = adapter.getAdnInfo().getPlacementId();
            if (!pids.contains(pid)) {
                pids.add(pid);
            }
        }
        return pids;
    }
}
