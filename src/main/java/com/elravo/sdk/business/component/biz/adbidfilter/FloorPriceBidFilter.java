/*
 * Applies the slot's floor price rule to the pending bid candidates through AdFloorPriceFilter and
 * logs and records every adapter it returns with block type 100. It then notes on the context
 * whether any candidates are left.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.AdFloorPriceFilter;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.List;

import org.json.JSONObject;

public class FloorPriceBidFilter extends BaseBidFilter{

    @Override
    public String getComponentName() {
        return "floor_price_t";
    }

    @Override
    public void applyFilter(AdRequestTask requestTask, JSONObject config, BidFilterContext context) {
        List<AdAdapter> filterList = AdFloorPriceFilter.filterByFloorPrice(requestTask, context.pendingItems, config);
        for (AdAdapter adAdapter : filterList) {
            RunLog.w(getLogTag(), getComponentName() + " ,filter by floor price, " +
                            "slot: " + requestTask.getSlotKey() +
                            " , sessionId: " + requestTask.getSessionId() +
                            " , adn: " + adAdapter.getAdnInfo().getAdnId() +
                            " , asset id: " + adAdapter.getAdData().getAssetId() +
                            " ,app_scene_name: " + (String) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
            // Block type 100 marks a floor price drop in the stat entry.
            recordFilteredAdn(requestTask, adAdapter, context, 100);
        }
        // Checks the pending list as it stands after the call, so floorPriceFiltered is true
        // whenever no candidates remain, even if earlier filters emptied the list rather than this
        // one.
        context.floorPriceFiltered = CollectionUtils.isEmpty(context.pendingItems);
    }
}
