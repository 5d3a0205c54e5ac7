/*
 * Blocks pending ad sources using a dislike policy string read from the slot's config. The
 * frequency service is not involved here. The policy is parsed once into rules keyed by integer,
 * and each pending source is then tested against those rules. Sources that match are recorded with
 * code 200 and removed from pendingItems after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.negative.RuleStrategy;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负反馈的逻辑
 */
class NegativeFeedbackFilter extends AdnFilterBase {

    @Override
    public String getComponentName() {
        return "negative_feedback_t";
    }

    @Override
    public void applyFilter(AdRequestTask adRequestTask, JSONObject config, SendContext sendContext) {
        // The policy defaults to "".
        String noahDislikePolicy = ComponentConfigReader.getString(config, adRequestTask.getSlotKey(), "noah_dislike_policy", "");
        if (StringUtils2.isEmpty(noahDislikePolicy)) {
            // With no policy configured, the filter returns before any service call and leaves
            // every source pending.
            return;
        }

        // The policy is parsed once per call, and the same rules map is reused for every source in
        // the loop below.
        Map<Integer, RuleStrategy> rules = ServiceBootstrap.getProService().getNegativeFeedbackService().parseDislikePolicy(adRequestTask.getSlotKey(), noahDislikePolicy);
        ArrayList<AdnInfo> removeInfos = new ArrayList<>();
        for (AdnInfo adnInfo : sendContext.pendingItems) {
            if (ServiceBootstrap.getProService().getNegativeFeedbackService().isBlockedByNegativeFeedback(adRequestTask, adnInfo, rules)) {
                RunLog.w("Noah-BizComp", "negative_feedback_t ," + "[Noah-Core][%s][%s] isAdnValid: adnId %d 被负反馈拦截, app_scene_name: %s",
                        adRequestTask.getSlotKey(), adRequestTask.getSessionId(), adnInfo.getAdnId(), (String) ReflectInvoker.getField(adRequestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                // Code 200 marks a negative-feedback block. Removal is deferred to the removeAll
                // after the loop.
                recordAndBlock(adRequestTask, adnInfo, sendContext, removeInfos, 200);
            }
        }
        sendContext.pendingItems.removeAll(removeInfos);
    }
}
