/*
 * Runs the optional audit provider over the pending bid candidates. Every adapter it returns is
 * logged and recorded with block type 600, and the returned map, keyed by adapter, is kept on the
 * context as auditResultMap.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.struct.AuditProvider;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.Map;

import org.json.JSONObject;

public class AuditBidFilter extends BaseBidFilter{

    @Override
    public String getComponentName() {
        return "audit_filter_t";
    }

    @Override
    public void applyFilter(AdRequestTask requestTask, JSONObject config, BidFilterContext context) {
        AuditProvider auditProvider = ServiceBootstrap.getProService().getAuditProvider();
        // Without a provider the stage does nothing, and auditResultMap keeps its previous value.
        if (auditProvider == null) {
            return;
        }
        Map<AdAdapter, Integer> auditFilteredList = auditProvider.filterAds(requestTask, context.pendingItems, config);
        // An empty result also returns early, so auditResultMap is only set when at least one
        // adapter was flagged.
        if (CollectionUtils.isMapEmpty(auditFilteredList)) {
            return;
        }
        for (AdAdapter adAdapter : auditFilteredList.keySet()) {
            RunLog.w(getLogTag(), getComponentName() + " ,filter by audit, " +
                            "slot: " + requestTask.getSlotKey() +
                            " , sessionId: " + requestTask.getSessionId() +
                            " , adn: " + adAdapter.getAdnInfo().getAdnId() +
                            " , asset id: " + adAdapter.getAdData().getAssetId() +
                            " ,app_scene_name: " + (String) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
            // The map's Integer values are not used here; each entry is recorded under the fixed
            // code 600.
            recordFilteredAdn(requestTask, adAdapter, context, 600);
        }
        context.auditResultMap = auditFilteredList;
    }
}
