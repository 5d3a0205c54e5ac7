/*
 * Finds the pending adapters flagged as already loaded through SdkAdFilterHelper. It logs and
 * records each one with block type 300 and keeps that list on the context as duplicateLoadedAdns.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.SdkAdFilterHelper;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.List;

import org.json.JSONObject;

public class DuplicateLoadedBidFilter extends BaseBidFilter{

    @Override
    public String getComponentName() {
        return "duplicate_loaded_t";
    }

    @Override
    public void applyFilter(AdRequestTask requestTask, JSONObject config, BidFilterContext context) {
        // The helper receives the live pendingItems list; whatever it extracts is what gets
        // reported below.
        List<AdAdapter> duplicateLoadedList = SdkAdFilterHelper.extractAdnsWithFlag(context.pendingItems);
        for (AdAdapter adAapter : duplicateLoadedList) {
            RunLog.w(getLogTag(), getComponentName() + " ,filter by duplicate loaded, " +
                            "slot: " +  requestTask.getSlotKey() +
                            " , sessionId: " + requestTask.getSessionId() +
                            " , adn: " + adAapter.getAdnInfo().getAdnId() +
                            " , asset id: " + adAapter.getAdData().getAssetId() +
                            " ,app_scene_name: " + (String) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
            // 300 is the block_type written into this adapter's stat entry.
            recordFilteredAdn(requestTask, adAapter, context, 300);
        }
        // Assigned even when the list is empty, replacing any earlier value.
        context.duplicateLoadedAdns = duplicateLoadedList;
    }
}
