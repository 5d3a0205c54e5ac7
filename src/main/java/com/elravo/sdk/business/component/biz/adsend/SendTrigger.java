/*
 * Builds the send stage from named filters through createComponent. When the stage ends, it merges
 * this stage's stat arrays into the extra arrays kept on the request task. Arrays sharing a key
 * are joined with the task's entries first, and keys present on only one side are kept as they
 * are.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentHandler;
import com.elravo.sdk.business.component.base.ComponentStageRunner;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SendTrigger extends ComponentStageRunner<SendContext> {

    @Override
    public String getStageName() {
        return "ad_send_trigger";
    }

    @Override
    protected void onStageEnd(AdRequestTask requestTask, SendContext context) {
        Map<String, JSONArray> stageResults = context.stageResults;
        Map<String, JSONArray> ad = requestTask.takeExtraArrays();
        // When the task holds nothing, the stage results are handed over as they are.
        if (ad == null || ad.isEmpty()) {
            requestTask.setExtraArrays(stageResults);
            return;
        }
        // Append this stage's entries to the arrays already held by the task for the same keys
        for (Map.Entry<String, JSONArray> entry : ad.entrySet()) {
            // Keys that only the task holds are left unchanged.
            if (!stageResults.containsKey(entry.getKey())) {
                continue;
            }
            JSONArray tempStatsList = stageResults.get(entry.getKey());
            if (tempStatsList != null && tempStatsList.length() > 0) {
                JSONArray sessionStatsList = entry.getValue();
                for (int i = 0; i < tempStatsList.length(); i++) {
                    try {
                        // The task's array is extended in place; a JSONException from reading one
                        // element is logged and that element is skipped.
                        sessionStatsList.put(tempStatsList.get(i));
                    } catch (JSONException e) {
                        RunLog.e("Noah-BizComp", "build stat info error", e);
                    }
                }
            }
        }
        // Example: task {a:[x]} and stage {a:[y], b:[z]} end as {a:[x, y], b:[z]}.
        for (Map.Entry<String, JSONArray> entry : stageResults.entrySet()) {
            if (!ad.containsKey(entry.getKey())) {
                ad.put(entry.getKey(), entry.getValue());
            }
        }
        // The merged map is set back on the task.
        requestTask.setExtraArrays(ad);
    }

    @Override
    protected ComponentHandler<SendContext> createComponent(String componentName) {
        switch (componentName) {
            case "adn_black_list_t":
                return new AdnBlackListSendFilter();
            case "app_select_adn_t":
                return new AppSelectFilter();
            case "negative_feedback_t":
                return new NegativeFeedbackFilter();
            case "demand_spec_t":
                return new DemandSpecFilter();
            case "freq_control_t":
                return new FrequencyControlFilter();
            case "mobile_downgrade_t":
                return new MobileDowngradeFilter();
            case "adn_throtting_t":
                return new ThrottlingFilter();
            case "crash_protect_t":
                return new CrashProtectFilter();
            case "mediation_level_t":
                return new MediationLevelFilter();
            default:
                // Unknown names get no filter.
                return null;
        }
    }
}
