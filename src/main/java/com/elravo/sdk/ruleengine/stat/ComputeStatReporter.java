/*
 * Reports a "run_compute" statistics event for one rule-engine model run without blocking the
 * caller. postRunCompute posts a task to ThreadManager queue 4. When that task runs, it builds an
 * AdModel, tags it with the rule config's name, version and md5 plus any extra parameters, and
 * passes it to the tertiary stats reporter.
 */
package com.elravo.sdk.ruleengine.stat;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.common.ThreadManager;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.model.AdModel;
import com.elravo.sdk.ruleengine.config.RuleEngineConfig;
import com.elravo.sdk.service.SdkContext;

import java.util.Map;

public class ComputeStatReporter {

    public static void postRunCompute(final AdRequestTask requestTask, final String slotKey, final RuleEngineConfig ruleConfig, final Map<String, String> extraParams) {
        ThreadManager.post(4, new Runnable() {
            @Override
            public void run() {
                AdModel adModel;
                // With a request task, the AdModel takes its slot details from it. Without one,
                // the slot key, experiment ids, mediation server ip and traffic ids are looked up
                // from server config by slotKey.
                if (requestTask != null) {
                    adModel = new AdModel("model", "run_compute", requestTask);
                } else {
                    // 没有请求任务时，手动补充广告位相关信息
                    adModel = new AdModel("model", "run_compute");
                    adModel.put("pub", slotKey);
                    adModel.put("exp_ids", SdkContext.getAdContext().getServerConfig().getExpIds(slotKey));
                    adModel.put("mediation_server_ip", SdkContext.getAdContext().getServerConfig().getMediationServerIp(slotKey));
                    adModel.put("traffic_ids", SdkContext.getAdContext().getServerConfig().getTrafficIds(slotKey));
                }
                // ruleConfig is first dereferenced here, inside the posted task, so a null config
                // fails on the worker thread rather than in postRunCompute.
                adModel.put("model_name", ruleConfig.name);
                adModel.put("version_name", ruleConfig.version_name);
                adModel.put("version_id", String.valueOf(ruleConfig.version_id));
                adModel.put("md5", ruleConfig.rule_and_data_md5);
                // Extra params are added after the fixed fields, and an empty map adds nothing.
                if (!CollectionUtils.isEmpty(extraParams)) {
                    adModel.putAll(extraParams);
                }
                SdkContext.getAdContext().getStatsTertiary().report(adModel);
            }
        });
    }
}
