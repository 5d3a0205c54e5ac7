/*
 * Maps component names to the six bid filters through createComponent. When the stage ends, it
 * reports the context's collected stage results as stats under the stage name
 * ad_bid_filter_trigger.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.sdk.business.component.base.ComponentHandler;
import com.elravo.sdk.business.component.base.ComponentStageRunner;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.stats.report.WaStatsHelper;

public class BidFilterTrigger extends ComponentStageRunner<BidFilterContext> {

    @Override
    public String getStageName() {
        return "ad_bid_filter_trigger";
    }

    @Override
    protected void onStageEnd(AdRequestTask requestTask, BidFilterContext context) {
        // The base end handling runs first, before the stage results are sent to statistics.
        super.onStageEnd(requestTask, context);
        WaStatsHelper.statBizComp(requestTask, "ad_bid_filter_trigger", context.stageResults, null);
    }

    @Override
    protected ComponentHandler<BidFilterContext> createComponent(String componentName) {
        // Names match each filter's getComponentName, so a config entry and the filter it creates
        // share one string.
        switch (componentName) {
            case "audit_filter_t":
                return new AuditBidFilter();
            case "floor_price_t":
                return new FloorPriceBidFilter();
            case "negative_feedback_t":
                return new NegativeFeedbackBidFilter();
            case "duplicate_loaded_t":
                return new DuplicateLoadedBidFilter();
            case "template_filter_t":
                return new TemplateBidFilter();
            case "adn_black_list_t":
                return new AdnBlackListBidFilter();
            default:
                // Unknown names, including send-stage-only ones such as crash_protect_t, get no
                // filter here.
                return null;
        }
    }
}
