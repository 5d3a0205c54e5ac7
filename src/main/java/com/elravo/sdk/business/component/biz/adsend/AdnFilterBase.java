/*
 * Shared base for send-stage filters. Subclasses call recordAndBlock for each ad source they
 * reject. It records the component name and a numeric code on the SendContext, writes one verbose
 * log line describing the source, and queues the source in the caller's removal list. The caller
 * must still remove the queued items from its pending list after its own loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.NamedComponent;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.List;

public abstract class AdnFilterBase extends NamedComponent<SendContext> {

    /**
     * The prefix checks demand tasks first. Otherwise a reused context adds the insurance tag, so
     * a non-demand task with reuseEnabled true logs "ad send X: [insurance] ".
     */
    private void logSendResult(AdRequestTask task, AdnInfo adnInfo, boolean isExloaded, String compName, int compId) {
        String logPrefix;
        if (task.isDemandType()) {
            logPrefix = "ad send X: [demand] ";
        } else {
            logPrefix = isExloaded ? "ad send X: [insurance] " : "ad send X: ";
        }

        String sid = "[session_id:" + task.getSessionId() + "] ";
        String sceneStr = "[app_scene_name:" + ReflectInvoker.getFieldValue(task.getRequestInfo(),"com.elravo.api.RequestInfo","sceneName", "Ljava/lang/String;") + "]";

        String wNumber = String.valueOf(adnInfo.getExtraW());

        // Only a value of exactly 1 prints the serial label and anything else prints the parallel
        // one; the discount count on the next line follows the same rule.
        String extraV = adnInfo.getExtraV() == 1 ? "串行域" : "并行域";

        String extraWDesc = adnInfo.getDiscountCount() == 1 ? "[串行层]" : "[并行层]";

        String pri = "[优先级:" + adnInfo.getPriority() + "]";

        String nameStr = "[" + adnInfo.getAdnName() + "]";
        String extraJ = "[" + adnInfo.getExtraJ() + "]";
        String placementIdStr = "[" + adnInfo.getPlacementId() + "]";
        String bidType = adnInfo.isBidTypeFour() ? "[PD]" : "[RTB]";

        RunLog.v(
                "Noah-Ad",
                adnInfo.getSlotKey(),
                logPrefix
                        + sid
                        + extraV
                        + " [" + wNumber + " " + extraWDesc + "] "
                        + pri + " " + bidType + " " + nameStr + " " + placementIdStr + " " + adnInfo.getApiType() + " " + extraJ + " " + sceneStr + " " +
                        "[block comp: " + compName + " ,block id: " + compId + "]");
    }

    /**
     * The item is added to removalList rather than removed, because callers are still iterating
     * ctx.pendingItems and removing mid-loop would throw ConcurrentModificationException.
     */
    protected void recordAndBlock(AdRequestTask task, AdnInfo adnInfo, SendContext ctx, List<AdnInfo> removalList, int code) {
        ctx.addResult(adnInfo, getComponentName(), code);
        logSendResult(task, adnInfo, ctx.reuseEnabled, getComponentName(), code);
        removalList.add(adnInfo);
    }
}
