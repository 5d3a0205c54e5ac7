/*
 * Drops bid candidates whose ad network is on the block list. AdCacheManager2 picks the blocked
 * adapters out of the context's pending items using the stage config, and each one is logged and
 * recorded with block type 400. The picked list is then stored on the shared BidFilterContext for
 * later readers.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.AdCacheManager2;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.List;

import org.json.JSONObject;

public class AdnBlackListBidFilter extends BaseBidFilter{

    @Override
    public String getComponentName() {
        return "adn_black_list_t";
    }

    @Override
    public void applyFilter(AdRequestTask requestTask, JSONObject config, BidFilterContext context) {
        List<AdAdapter> needBlockList = AdCacheManager2.getInstance().filterBlockedAdapters(context.pendingItems, config);
        for (AdAdapter adAdapter : needBlockList) {
            RunLog.w(getLogTag(), getComponentName() + " ,filter by adn block list, " +
                            "slot: " + requestTask.getSlotKey() +
                            " , sessionId: " + requestTask.getSessionId() +
                            " , adn: " + adAdapter.getAdnInfo().getAdnId() +
                            " , asset id: " + adAdapter.getAdData().getAssetId() +
                            " ,app_scene_name: " + (String) ReflectInvoker.getField(requestTask.getRequestInfo(),
                        "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
            recordFilteredAdn(requestTask, adAdapter, context, 400);
        }
        // Assigned after the loop, replacing any earlier value, so readers see exactly the
        // adapters reported above.
        context.blackListAdns = needBlockList;
    }
}
