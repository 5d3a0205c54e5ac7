/*
 * Passes the pending bid candidates, request task and stage config to the optional
 * AdPipelineService, which returns the adapters this filter reports. Each returned adapter is
 * logged and recorded with block type 500.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.AdPipelineService;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.List;

import org.json.JSONObject;

public class TemplateBidFilter extends BaseBidFilter{

    @Override
    public String getComponentName() {
        return "template_filter_t";
    }

    @Override
    public void applyFilter(AdRequestTask requestTask, JSONObject config, BidFilterContext context) {
        AdPipelineService adPipelineService = ServiceBootstrap.getProService().getAdPipelineService();
        // If the service is unavailable, the filter does nothing and records no results.
        if (adPipelineService == null) {
            return;
        }
        // Nothing is written to a context field; only per-adapter results are recorded.
        List<AdAdapter> filterList = adPipelineService.filterAdaptersByConfig(requestTask, context.pendingItems, config);
        for (AdAdapter adAdapter : filterList) {
            RunLog.w(getLogTag(), getComponentName() + " ,filter by negative feedback, " +
                            "slot: "  + requestTask.getSlotKey() +
                            " , sessionId: "  + requestTask.getSessionId() +
                            " , adn: "  + adAdapter.getAdnInfo().getAdnId() +
                            " , asset id: "  + adAdapter.getAdData().getAssetId() +
                            " ,app_scene_name: " + (String) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));

            // Block type 500 here belongs to the bid stage; the send stage uses the same number
            // for its mediation level filter.
            recordFilteredAdn(requestTask, adAdapter, context, 500);
        }
    }
}
