/*
 * Blocks ad networks whose request level is too high for the request's price level, but only when
 * the slot config turns on filter_by_request_level_enable. Matches are recorded with block type
 * 500 and removed from pendingItems after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class MediationLevelFilter extends AdnFilterBase {

    @Override
    public String getComponentName() {
        return "mediation_level_t";
    }

    @Override
    public void applyFilter(AdRequestTask requestTask, JSONObject config, SendContext context) {
        int filterEnable = ComponentConfigReader.getInt(config, requestTask.getSlotKey(), "filter_by_request_level_enable", 0);
        // The flag defaults to 0, so without config the filter leaves the list untouched.
        if (filterEnable == 0) {
            return;
        }
        List<AdnInfo> filterOutAdnList = new ArrayList<>();
        for (AdnInfo adnInfo : context.pendingItems) {
            if (isBlockedByAdValueLevel(requestTask, config, adnInfo)) {
                RunLog.w("Noah-BizComp", "mediation_level_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by adValueLevel, app_scene_name: %s", requestTask.getSlotKey(), requestTask.getSessionId(), adnInfo.getAdnId(), (String) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                recordAndBlock(requestTask, adnInfo, context, filterOutAdnList, 500);
            }
        }

        // Deferred removal keeps the loop from altering the list it iterates.
        context.pendingItems.removeAll(filterOutAdnList);
    }

    /**
     * Request level 0 allows only networks at level 0, request level 1 blocks only networks at
     * level 2, and any other request level blocks nothing. For example, a request at level 1 with
     * a network at level 2 is blocked, while a request at 1 with a network at 1 passes.
     */
    private static boolean isBlockedByAdValueLevel(AdRequestTask requestTask, JSONObject config, AdnInfo needCheckAdn) {
        int reqLevel = requestTask.getPriceLevel();
        // Debug log of the inputs, including the estimated price, which takes no part in the
        // decision.
        RunLog.d("mediation_level_t", "blockByAdValueLevel, slot: "  + requestTask.getSlotKey() +
                " , est price: " + requestTask.getEstimatedPrice() +
                " , ad est value level: " + reqLevel +
                " , adn req level: " + needCheckAdn.getRequestLevel() +
                " , adn id: " + needCheckAdn.getAdnId() + " ,, app_scene_name: " +
                (String) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
        if (reqLevel == 0) {
            return needCheckAdn.getRequestLevel() != 0;
        }
        else if (reqLevel == 1) {
            if (needCheckAdn.getRequestLevel() == 2) {
                return true;
            }
        }

        return false;
    }
}
