/*
 * Base stats manager that queues ad events, samples them by server-defined rate rules and
 * serialises them into one text payload for upload. recordEvent posts each event with
 * ThreadManager.post(4, …); that task appends the event, or its split form, to pendingEvents and
 * checks whether a flush is due. doUpload first hands the queue to the DAI listener. It then drops
 * events rejected by the rate rules, builds the payload, and clears the queue only when sending
 * succeeds.
 */
package com.elravo.sdk.stats.report;

import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.dai.DaiDataListener;
import com.elravo.sdk.business.dai.DaiManager;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.common.model.AdDataModel;
import com.elravo.sdk.common.model.AdModel;
import com.elravo.sdk.stats.AutoTestLogUploader;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsManager;
import com.elravo.sdk.stats.common.StatsUploader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log 管理类
 */
public class WaStatsManager extends StatsManager {

    /**
     * Events waiting for upload: filled by recordEvent tasks, filtered in place by sampling, and
     * cleared after a successful send.
     */
    private List<AdDataModel> pendingEvents;
    /**
     * Null until the first non-empty rules JSON is parsed; while it is null or empty, every event
     * is kept.
     */
    private ArrayList<RateRule> rateRules;

    private static class RateRule {
        String category;
        String action;
        int rate;

        public RateRule(String category, String action, int rate) {
            this.category = category;
            this.action = action;
            this.rate = rate;
        }
    }

    public WaStatsManager(AdContextBase adContext, StatsConfig config) {
        super(adContext, config);
        pendingEvents = new ArrayList<>();
    }

    public void configure() {
    }

    public void trackEvent(String category, String action, Map<String, String> params) {
        AdModel event = new AdModel(category, action);
        event.setParams(params);
        recordEvent(event);
    }

    public void statEvent(String category, String action, Map<String, String> params) {
        trackEvent(category, action, params);
    }

    public void report(AdModel event) {
        recordEvent(event);
    }

    public void recordEvent(final AdModel event) {
        String category = event.getCategory();
        String action = event.getAction();
        if (!StringUtils2.isEmpty(category) && !StringUtils2.isEmpty(action)) {
            final AdModel actualEvent = event;
            ThreadManager.post(4, new Runnable() {
                @Override
                public void run() {
                    AdModel iEvent = actualEvent;
                    // A splittable event is replaced by its split() result; if that result is
                    // null, nothing is queued, but the flush check still runs.
                    if (iEvent.isSplittable()) {
                        iEvent = actualEvent.split();
                        if (iEvent != null) {
                            pendingEvents.add(iEvent);
                        }
                    } else {
                        pendingEvents.add(actualEvent);
                    }
                    checkFlush();
                    AutoTestLogUploader.report(iEvent);
                }
            });

            RunLog.i("Noah-Stat", "测试noah打点:" + event);
        }
    }

    @Override
    protected StatsUploader getUploader() {
        if (uploader == null) {
            uploader = new WaStatsDataUploader(adContext, config);
        }
        return uploader;
    }

    @Override
    protected void doUpload() {
        // The DAI listener receives the queue before sampling, so it also sees events that the
        // rate rules later drop.
        flushToDataCenter();
        String statsData = serializeStatsData();
        // If sending fails, the events that survived sampling stay queued for the next upload.
        if (sendData(statsData)) {
            pendingEvents.clear();
            if (shouldFlushAfterSend()) {
                flush();
            }
        }
    }

    protected boolean shouldFlushAfterSend() {return true;}

    private void flushToDataCenter(){
        DaiDataListener listener = DaiManager.getInstance().getListener();
        if(null != listener){
            listener.onDataLoaded(pendingEvents);
        }
    }

    @Override
    protected boolean shouldFlushByCount() {
        // Strictly greater: with a maximum of 50, the count check fires only once the 51st event
        // is queued.
        return pendingEvents.size() > (config.getMaxPendingCount());
    }

    @Override
    protected String getStatsName() {
        return "WaStatsManager";
    }

    private String serializeStatsData() {
        Iterator<AdDataModel> it = pendingEvents.iterator();
        while (it.hasNext()) {
            AdDataModel model = it.next();
            // Sampling reads each event's ev_ct and ev_ac values as category and action; removal
            // goes through the iterator so the list can shrink while it is walked.
            if (!shouldSample(model.getValue("ev_ct"), model.getValue("ev_ac"))) {
                it.remove();
            }
        }
        if (pendingEvents.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // Payload layout: one header line of backtick-separated key=value pairs from local config,
        // then one event per line. For example, a param os with value a=b gives lt=uc`os=a b.
        result.append("lt=uc");
        for (Map.Entry<String, String> entry : adContext.getLocalConfig().getAllParams().entrySet()) {
            result.append('`').append(entry.getKey()).append('=');
            String value = entry.getValue();
            if (!StringUtils2.isEmpty(value)) {
                // Equals signs and backticks become spaces and newlines are removed, so a value
                // cannot break the pair or line format.
                result.append(value.replaceAll("=", " ").replaceAll("`", " ").replaceAll("\n", ""));
            }
        }

        RunLog.i(TAG, "serializeStatsData, commonParams = %s", result.toString());

        for (AdDataModel model : pendingEvents) {
            String modelStr = model.toString();
            result.append("\n");
            result.append(modelStr);
        }

        return result.toString();
    }

    protected void updateRateRules(final String rulesJson) {
        ThreadManager.post(4, new Runnable() {
            @Override
            public void run() {
                // An empty rules string leaves the previous rules in place.
                if (StringUtils2.isEmpty(rulesJson)) {
                    return;
                }
                if (rateRules != null) {
                    rateRules.clear();
                } else {
                    rateRules = new ArrayList<>();
                }
                try {
                    JSONArray array = new JSONArray(rulesJson);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject node = array.optJSONObject(i);
                        if (node != null) {
                            String category = node.optString("category");
                            String action = node.optString("action");
                            // A missing rate defaults to 100 (always kept); a value outside 0..100
                            // drops that rule entirely.
                            int rate = node.optInt("rate", 100);
                            if (rate > 100 || rate < 0) {
                                continue;
                            }
                            RateRule rule = new RateRule(category, action, rate);
                            rateRules.add(rule);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean shouldSample(String category, String action) {
        // 默认返回true
        if (rateRules == null || rateRules.isEmpty()) {
            return true;
        }
        // 优先判定category配置
        for (RateRule rule : rateRules) {
            // Any rule with category * rejects every event, whatever that rule's action and rate.
            if ("*".equals(rule.category)) {
                return false;
            }
        }
        for (RateRule rule : rateRules) {
            // Only the first rule whose category matches and whose action is * or equal decides
            // the result; rules with other actions are skipped.
            if (category.equals(rule.category)) {
                // 如果没有匹配的action，直接返回true
                // 如果action配置的是*，则返回false
                if ("*".equals(rule.action)) {
                    return false;
                } else if (!action.equals(rule.action)) {
                    continue;
                }
                // 计算概率
                Random random = new Random();
                int random100 = random.nextInt(100);
                // nextInt(100) returns 0..99, so rate 30 keeps an event when the draw is 0..29,
                // about 30 percent; rate 100 always keeps it and rate 0 never does.
                return rule.rate > random100;
            }
        }
        return true;
    }
}
