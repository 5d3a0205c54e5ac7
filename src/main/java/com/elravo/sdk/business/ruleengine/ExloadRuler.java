/*
 * Runs exload_model to decide an extra load: how many ads (ex_num), on which adn_id and pid. The
 * first extra argument is an Integer request type that picks the input path. Types 30 and 32 take
 * the adapter path, which also carries a ratio and an index; any other type takes the rerank path,
 * which carries an AdnInfo. Both paths share fillCommonInput, which adds the request type, slot,
 * ADN cache count, RequestInfo demand flags and the merge-cache switch. The engine's map output is
 * then turned into an ExloadResult.
 */
package com.elravo.sdk.business.ruleengine;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.AdCacheRegistry;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.struct.AdvertiserInfo;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceBootstrap;
import com.elravo.sdk.util.ErrorReporter;

import java.util.Map;

import org.json.JSONObject;

/**
 * Extends the raw BaseRuler, so convertResult hands back an ExloadResult or null, typed as Object.
 */
public class ExloadRuler extends BaseRuler {

    /**
     * Parsed exload decision. When the map lacks valid values, the defaults are adnId -1, count 0
     * and an empty pid.
     */
    public static final class ExloadResult {

        public int adnId;
        public String pid;
        public int count;

        public ExloadResult(int adnId, String pid, int count) {
            this.adnId = adnId;
            this.pid = pid;
            this.count = count;
        }

    }

    @Override
    protected String getRuleName() {
        return "exload_model";
    }

    @Override
    protected Object convertResult(Object value) {
        return toExloadResult(value);
    }

    @Override
    protected JSONObject buildParams(String slot, AdRequestTask requestTask, AdAdapter adapter, Object... args) {
        JSONObject params = super.buildParams(slot, requestTask, adapter, args);

        // Argument layout: args[0] is the Integer request type. The adapter path adds args[1] as a
        // Double ratio and args[2] as an Integer index; the rerank path adds args[1] as an
        // AdnInfo.
        if (args != null && args.length > 0) {
            Object requestTypeArgs = args[0];

            if (requestTypeArgs instanceof Integer) {
                int requestType = (int) requestTypeArgs;
                RunLog.d("Noah-RuleEngine", "exload_ruler ,slotKey: " + slot + " ,from: " + requestType);

                if (requestType == 30 || requestType == 32) {
                    fillInputFromAd(requestType, params, slot, requestTask, adapter, args);
                } else {
                    fillInputFromRerank(requestType, params, slot, requestTask, args);
                }
            } else {
                // Malformed args are reported, but params are still returned with only the base
                // fields.
                ErrorReporter.fail("args[0] is not meeting expectations");
            }
        } else {
            ErrorReporter.fail("args is null");
        }
        return params;
    }

    /**
     * 来自【广告重排】的数据处理
     */
    private static void fillInputFromRerank(int requestType, JSONObject params, String slot, AdRequestTask requestTask, Object... args) {
        // Needs at least the request type and an AdnInfo; with fewer args, only the base fields
        // remain.
        if (args.length < 2) {
            ErrorReporter.fail("args is not meeting expectations");
            return;
        }

        try {
            Object adn = args[1];
            if (!(adn instanceof AdnInfo)) {
                ErrorReporter.fail("args[1] is not AdnInfo");
                return;
            }
            AdnInfo adnInfo = (AdnInfo) adn;
            fillCommonInput(requestType, params, slot, requestTask, adnInfo);
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "exload rule, create input from rerank scene error", t);
        }
    }

    /**
     * 来自【广告消费】的数据处理
     */
    private static void fillInputFromAd(int requestType, JSONObject params, String slot, AdRequestTask requestTask, AdAdapter adapter, Object... args) {
        // Needs the request type, ratio and index; with fewer args, only the base fields remain.
        if (args.length < 3) {
            ErrorReporter.fail("args is not meeting expectations");
            return;
        }

        try {
            // Common fields are filled before the casts below, so a failed cast still leaves them
            // in params.
            fillCommonInput(requestType, params, slot, requestTask, adapter == null ? null : adapter.getAdnInfo());

            // The casts require exact boxed types. A Float or Integer in args[1] throws, and the
            // error is logged, which skips the ad fields, idx, insurance_load_rate and
            // fromInsCache.
            double ratio = (double) args[1];
            int index = (int) args[2];

            // Ad-specific fields are added here only when common params are off for the slot and
            // an adapter exists.
            if (!RuleInputBuilder.isUseCommonParams(slot)&& adapter != null) {
                params.put("price", adapter.getPrice());
                params.put("creative_type", adapter.getAdData().getCreateType());
                params.put("ad_download_type", adapter.getAdData().isBiddingAd() ? 1 : 0);
                AdvertiserInfo advertiserInfo = adapter.getAdData().getAdvertiserInfo();
                if (advertiserInfo != null) {
                    params.put("industry", advertiserInfo.industry);
                }

                // -1 means there is no spl_sens value, so the key is left out.
                if (adapter.getAdData().getSplSens() != -1) {
                    params.put("spl_sens", adapter.getAdData().getSplSens());
                }
            }

            params.put("idx", index);
            params.put("insurance_load_rate", ratio);
            // 1 when the adapter's ad has an insurance cache count above 0; 0 otherwise, including
            // when there is no adapter.
            params.put("fromInsCache", adapter == null ? 0 : (adapter.getAdData().getInsuranceCacheCount() > 0 ? 1 : 0));

        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "gen exl input from rule, input data error", t);
        }
    }

    /**
     * Called by both paths. It overwrites the slot_key and adn_id set by BaseRuler; on the rerank
     * path, adn_id comes from the passed AdnInfo rather than the adapter.
     */
    private static void fillCommonInput(int requestType, JSONObject params, String slot, AdRequestTask requestTask, AdnInfo adnInfo) {
        try {
            params.put("req_type", requestType);
            params.put("slot_key", slot);
            if (adnInfo != null) {
                params.put("adn_id", adnInfo.getAdnId());
                params.put("pid", adnInfo.getPlacementId());
                params.put("cache_count", adnInfo.getCacheCount());
            }
            if (requestTask != null) {
                // The three demand fields are read from RequestInfo by reflection. Unboxing a null
                // value throws, and the catch below then also skips merge_cache_enable.
                params.put("demand_adn_id", ((Integer) ReflectInvoker.getFieldValue(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "demandAdnId", "I")).intValue());
                params.put("demand_rerank_cache", ((Boolean) ReflectInvoker.getFieldValue(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "demandRerankCache", "Z")) ? 1 : 0);
                params.put("use_rerank_cache_mediation", ((Boolean) ReflectInvoker.getFieldValue(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "useRerankCacheMediation", "Z")) ? 1 : 0);
            }
            params.put("merge_cache_enable", AdCacheRegistry.isMergeCacheEnabled(slot));
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "exload rule, create common input error", t);
        }
    }

    protected ExloadResult toExloadResult(Object value) {
        try {
            if (value instanceof Map) {
                Map map = (Map) value;
                // Defaults used when a key is absent or holds another type.
                int adnId = -1;
                int count = 0;
                String pid;

                Object adnIdItem = map.get("adn_id");
                // adn_id must be a boxed Integer, so a Long or Double leaves -1. ex_num accepts
                // any Number and is truncated; for example, 2.7 becomes 2.
                if (adnIdItem instanceof Integer) {
                    adnId = (int) adnIdItem;
                }

                Object countItem = map.get("ex_num");
                if (countItem instanceof Number) {
                    count = ((Number) countItem).intValue();
                }

                if (map.get("pid") instanceof String) {
                    pid = (String) map.get("pid");
                } else {
                    pid = "";
                }
                return new ExloadResult(adnId, pid, count);
            }
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "exload rule, convert result error", t);
        }
        // Returns null for a non-Map result or a conversion failure.
        return null;
    }

    @Override
    public boolean acceptsSlot(String slot) {
        RuleEngineService ruleEngine = ServiceBootstrap.getRuleEngineService();
        // Accepts a slot only when the engine exists and exload_model is open for it.
        return ruleEngine != null && ruleEngine.isOpen(slot, "exload_model");
    }
}
