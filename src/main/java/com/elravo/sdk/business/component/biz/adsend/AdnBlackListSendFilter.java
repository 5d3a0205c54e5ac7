/*
 * Drops ad networks from the send list, checking each network in two steps. First comes a remote
 * block flag read through reflection from RealTimeConfigManager (block type 400). Then, only if
 * the slot config supplies adn_block_list, the filter checks that the network is active and not
 * listed (block type 401). Blocked networks are gathered during the loop and removed from
 * pendingItems afterwards.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.config.RealTimeConfigManager;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class AdnBlackListSendFilter extends AdnFilterBase {

    @Override
    public String getComponentName() {
        return "adn_black_list_t";
    }

    @Override
    public void applyFilter(AdRequestTask requestTask, JSONObject config, SendContext context) {
        // Parsed once per call; null means the config list check is skipped for every network.
        String[] blockList = getBlockList(requestTask, config);
        List<AdnInfo> filterOutAdnList = new ArrayList<>();
        for (AdnInfo adnInfo : context.pendingItems) {
            // Looked up anew on each iteration; both the singleton and blockAdn, which takes an
            // int and returns a boolean, are reached by reflection.
            RealTimeConfigManager configManager = (RealTimeConfigManager) ReflectInvoker.invokeStatic(
                    new Object[0], "com.elravo.sdk.config.RealTimeConfigManager",
                    "getInstance", "()Lcom/elravo/sdk/config/RealTimeConfigManager;");
            if ((Boolean) ReflectInvoker.invokeMethod(
                    configManager,
                    new Object[]{adnInfo.getAdnId()}, "com.elravo.sdk.config.RealTimeConfigManager",
                    "blockAdn", "(I)Z")) {
                RunLog.w("Noah-BizComp",
                        "adn_black_list_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d \u88abmediation\u8fdc\u7a0b\u62e6\u622a, app_scene_name: %s",
                        requestTask.getSlotKey(),
                        requestTask.getSessionId(),
                        adnInfo.getAdnId(),
                        (String) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                // The remote block wins: a network blocked remotely is recorded once with 400 and
                // never reaches the 401 check.
                recordAndBlock(requestTask, adnInfo, context, filterOutAdnList, 400);
            } else if (blockList != null && !isAdnValid(requestTask, blockList, adnInfo)) {
                RunLog.w("Noah-BizComp",
                        "adn_black_list_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d \u4e0b\u53d1\u5224\u65ad\u62e6\u622a, app_scene_name: %s",
                        requestTask.getSlotKey(),
                        requestTask.getSessionId(),
                        adnInfo.getAdnId(),
                        (String) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                recordAndBlock(requestTask, adnInfo, context, filterOutAdnList, 401);
            }
        }
        // Removal waits until after the loop, because changing pendingItems while iterating it
        // could break the iteration.
        context.pendingItems.removeAll(filterOutAdnList);
    }

    private boolean isAdnValid(AdRequestTask requestTask, String[] blockList, AdnInfo adnInfo) {
        // An inactive network counts as invalid even when it is absent from the list, but this is
        // only reached when a block list exists.
        if (!adnInfo.isActive()) {
            return false;
        }
        return !isBlocked(requestTask, blockList, adnInfo);
    }

    public boolean isBlocked(AdRequestTask requestTask, String[] blockAdnList,
                             AdnInfo adnInfo) {
        for (String adnId : blockAdnList) {
            // Each entry is parsed as an int with -1 as the fallback. For the list "3,5", a
            // network with id 5 matches the second entry and is blocked, while a non-numeric entry
            // matches nothing unless an id is -1.
            if (adnInfo.getAdnId() == StringUtils2.parseInt(adnId, -1)) {
                RunLog.w("adn_black_list_t",
                        "[Noah-Core][%s] isBlock: adnId %d isBlocked, app_scene_name: %s",
                        adnInfo.getSlotKey(),
                        adnInfo.getAdnId(),
                        (String) ReflectInvoker.getField(requestTask.getRequestInfo(), "com.elravo.api.RequestInfo", "sceneName", "Ljava/lang/String;"));
                return true;
            }
        }
        return false;
    }

    private String[] getBlockList(AdRequestTask requestTask, JSONObject config) {
        // An empty or missing adn_block_list value reads as the default empty string, and the
        // method returns null.
        String adnIds2 =
                ComponentConfigReader.getString(config, requestTask.getSlotKey(), "adn_block_list", "");
        if (StringUtils2.isNotEmpty(adnIds2)) {
            return StringUtils2.split(adnIds2, ",");
        }
        return null;
    }
}
