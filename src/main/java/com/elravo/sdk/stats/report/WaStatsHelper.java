package com.elravo.sdk.stats.report;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdnProductImpl;
import com.elravo.sdk.business.adn.AdnAdInfo;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.download.DownloadRecord;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.SdkConfigContext;
import com.elravo.sdk.stats.AdTimingStats;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Stat points of the SDK, each sent as one event ("noah", action) of the business stats channel. */
public final class WaStatsHelper {
    private WaStatsHelper() {}

    /** Sends one event; a task adds its slot and session, maps are spread, other values go as p0, p1... */
    private static void send(String action, Object... values) {
        // Without a context or its secondary stats manager the event is dropped silently; nothing
        // is queued for later.
        AdContextBase ctx = SdkConfigContext.getAdContext();
        WaStatsManager stats = ctx == null ? null : ctx.getStatsSecondary();
        if (stats == null) return;
        Map<String, String> params = new HashMap<>();
        // Keys p0, p1... follow argument position, not count: in send("adn_remote", task, state,
        // cost) the task takes index 0, so state is p1 and cost p2.
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof AdRequestTask) {
                params.put("slot_key", ((AdRequestTask) v).getSlotKey());
                params.put("sid", ((AdRequestTask) v).getSessionId());
            } else if (v instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            } else if (v != null && !(v instanceof AdContextBase)) {
                // JSONObject and JSONArray values arrive as their JSON text.
                params.put("p" + i, String.valueOf(v));
            }
        }
        stats.trackEvent("noah", action, params);
    }

    /** Copies every key of from into to. */
    public static void mergeJson(JSONObject to, JSONObject from) {
        // Keys already in to are overwritten; a null object on either side makes this a no-op.
        if (to == null || from == null) return;
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            // A key that fails to copy is skipped, so the remaining keys are still copied.
            try {
                to.put(k, from.opt(k));
            } catch (Exception ignored) {
            }
        }
    }

    public static void statAdLoad(AdRequestTask task, AdContextBase ctx, String action, List<AdAdapter> adapters, AdError error, int code) {
        // p1 is the adapter count, p2 the error code, p3 code; a null list or error drops just its
        // own key.
        send(action, task, adapters == null ? null : adapters.size(), error == null ? null : error.getErrorCode(), code);
    }

    public static void statAdMedia(AdRequestTask task, boolean backup, boolean success, boolean decoded) {
        send("ad_media", task, backup, success, decoded);
    }

    public static void statAdMedia(AdRequestTask task, boolean backup, boolean success, boolean decoded, int type, long cost) {
        send("ad_media_res", task, backup, success, decoded, type, cost);
    }

    public static void statAdReceive(AdRequestTask task, AdTimingStats timing, AdAdapter adapter, String action) {
        // The event name is fixed; the caller's action travels as p1.
        send("ad_receive", task, action);
    }

    public static void statAdSendTrigger(AdRequestTask task, boolean trigger) {
        send("ad_send_trigger", task, trigger);
    }

    public static void statAdShowClick(AdRequestTask task, String action, AdAdapter adapter, Map<String, String> extra) {
        send(action, task, extra);
    }

    public static void statAdnFetchError(AdRequestTask task, AdnAdInfo info, AdError error) {
        send("adn_fetch_error", task, error == null ? null : error.getErrorCode());
    }

    public static void statAdnRemote(AdRequestTask task, int state, long cost) {
        send("adn_remote", task, state, cost);
    }

    public static void statDemandError(AdRequestTask task, AdnInfo adnInfo, AdError error, AdTimingStats timing) {
        send("demand_error", task, adnInfo == null ? null : adnInfo.getAdnId(), error == null ? null : error.getErrorCode());
    }

    public static void statDemandRemove(int type, int from, int count) {
        // No task, so no slot_key or sid: type is p0, from p1, count p2.
        send("demand_remove", type, from, count);
    }

    public static void statDemandReuse(AdRequestTask task, AdnInfo adnInfo, int a, int b, int c) {
        send("demand_reuse", task, adnInfo == null ? null : adnInfo.getAdnId(), a, b, c);
    }

    public static void statDemandSend(AdRequestTask task, AdnInfo adnInfo, int count, AdTimingStats timing) {
        send("demand_send", task, adnInfo == null ? null : adnInfo.getAdnId(), count);
    }

    public static void statDlApkInfoNull(AdRequestTask task, int adnId) {
        send("dl_apk_info_null", task, adnId);
    }

    public static void statEtcScene(AdAdapter adapter, int scene) {
        send("etc_scene", scene);
    }

    public static void statFetchSlot(AdRequestTask task, String slot) {
        send("fetch_slot", task, slot);
    }

    public static void statFreqAdn(AdRequestTask task, AdnInfo adnInfo, AdError error) {
        send("freq_adn", task, adnInfo == null ? null : adnInfo.getAdnId(), error == null ? null : error.getErrorCode());
    }

    public static void statHcFbReq(AdRequestTask task, AdnInfo adnInfo, int type, String appCode) {
        send("hc_fb_req", task, type, appCode);
    }

    public static void statHcRvFailUrl(AdContextBase ctx, String a, String b, String c) {
        send("hc_rv_fail_url", a, b, c);
    }

    public static void statModelDownloadResult(DownloadRecord record, String error) {
        // error sits at index 0 and becomes p0; a null error sends the event with no parameters.
        send("model_download_result", error);
    }

    public static void statModelDownloadStart(String name, String url) {
        send("model_download_start", name, url);
    }

    public static void statNoReward(int code, String msg, AdRequestTask task, int adnId, Map<String, Object> extra) {
        // p1 code, p2 msg, p3 adnId, then the entries of extra are spread in.
        send("no_reward", task, code, msg, adnId, extra);
    }

    public static void statPluginDownload(String name, int state, String a, String b) {
        send("plugin_download", name, state, a, b);
    }

    public static void statRetryAdReceive(AdRequestTask task, AdnInfo adnInfo) {
        send("retry_ad_receive", task, adnInfo == null ? null : adnInfo.getAdnId());
    }

    public static void statReuseAdDestroy(AdRequestTask task, boolean a, boolean b, boolean c) {
        send("reuse_ad_destroy", task, a, b, c);
    }

    public static void statReuseCache(AdRequestTask task, JSONArray a, JSONArray b, Map<String, String> extra) {
        send("reuse_cache", task, a, b, extra);
    }

    public static void statSchemeCall(String scheme, String pkg, Map<String, String> extra, int code) {
        send("scheme_call", scheme, pkg, extra, code);
    }

    public static void statVideoEvent(AdRequestTask task, int event, Map<String, String> extra) {
        send("video_event", task, event, extra);
    }

    public static void statVideoEventWithError(AdRequestTask task, AdAdapter adapter, int event, Object error) {
        send("video_event", task, event, error);
    }

    private static Integer adnId(AdnInfo adnInfo) {
        return adnInfo == null ? null : adnInfo.getAdnId();
    }

    private static Integer code(AdError error) {
        return error == null ? null : error.getErrorCode();
    }

    public static void statGetAd(AdRequestTask task) {
        send("get_ad", task);
    }

    public static void statFetchAdCount(AdRequestTask task) {
        send("fetch_ad_count", task);
    }

    public static void statAdFetchResult(AdRequestTask task, int success, List<AdAdapter> adapters, AdError error) {
        // A null adapter list is reported as p2 = 0 here, whereas statAdLoad drops the key.
        send("ad_fetch_result", task, success, adapters == null ? 0 : adapters.size(), code(error));
    }

    public static void statAdnSend(AdRequestTask task, AdnInfo adnInfo, AdTimingStats timing, Map<String, String> extra) {
        send("adn_send", task, adnId(adnInfo), extra);
    }

    public static void statRetryAdSend(AdRequestTask task, AdnInfo adnInfo) {
        send("retry_ad_send", task, adnId(adnInfo));
    }

    public static void statDemandReceive(AdRequestTask task, AdnInfo adnInfo, int fetchCount, int size, List<AdnProductImpl> products, AdTimingStats timing) {
        send("demand_receive", task, adnId(adnInfo), fetchCount, size);
    }

    public static void statAdError(AdRequestTask task, AdnInfo adnInfo, AdError error, AdTimingStats timing) {
        send("ad_error", task, adnId(adnInfo), code(error), error == null ? null : error.getErrorMessage());
    }

    public static void reportAdnSkipped(AdRequestTask task, AdnAdInfo info, AdError error) {
        send("adn_skipped", task, code(error));
    }

    /** The event name the adapters' receive is sent under. */
    public static String buildAdnInfoArray(List<AdAdapter> adapters, String eventName) {
        return eventName;
    }

    public static void statHcFbRes(AdRequestTask task, AdnInfo adnInfo, int type, boolean success, int status, String url) {
        send("hc_fb_res", task, adnId(adnInfo), type, success, status, url);
    }

    public static void statExtWa(AdRequestTask task, String event, HashMap<String, String> extra) {
        send(event, task, extra);
    }

    public static void statProbReceive(AdRequestTask task, JSONObject kvPairs, String mediationKvPairs, JSONObject slot) {
        send("prob_receive", task, kvPairs, mediationKvPairs);
    }

    public static void statRewardCode(int code, String status, AdRequestTask task, int rewardType, JSONArray data, String successId, int broadType) {
        // Indices: p1 code, p2 status, p3 rewardType, p4 data as JSON text, p5 successId, p6
        // broadType.
        send("reward_code", task, code, status, rewardType, data, successId, broadType);
    }

    public static void statSchemeCallResult(String source, String path, Map<String, String> extra, int errorType, int subErrorType, String msg) {
        send("scheme_call_result", source, path, extra, errorType, subErrorType, msg);
    }

    public static void statCacheMonitor(String event, int type, String slotKey, String appKey, String sessionId, JSONArray ads, int remained) {
        // Slot, app key and session go in a map at index 0, so type is p1, ads p2, remained p3; a
        // null slotKey is sent as the text "null", unlike a null argument.
        Map<String, String> p = new HashMap<>();
        p.put("slot_key", slotKey);
        p.put("app_key", appKey);
        p.put("sid", sessionId);
        send(event, p, type, ads, remained);
    }

    public static void statBizComp(AdRequestTask task, String event, Map<String, ?> results, Map<String, String> extra) {
        // Both maps are spread; on a shared key the value from extra wins.
        send(event, task, results, extra);
    }

    public static void statSRA(AdRequestTask task) {
        send("select_ready_ad", task);
    }

    public static void statFetchBidPerformance(AdRequestTask task, List<AdAdapter> winners, List<AdAdapter> candidates, Object filterResult) {
        // p1 is "win" and p2 is "bid", the names buildAdnInfoArray returns; p3 is filterResult.
        send("fetch_bid_perf", task, buildAdnInfoArray(winners, "win"), buildAdnInfoArray(candidates, "bid"), filterResult);
    }

    public static void statRewardVideoCheck(AdContextBase ctx, String type, String url, String adId) {
        send("reward_video_check", type, url, adId);
    }

    public static void statRewardVideoSupport(AdContextBase ctx, String url, String adId) {
        send("reward_video_support", url, adId);
    }
}
