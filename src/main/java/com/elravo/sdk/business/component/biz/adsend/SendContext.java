/*
 * Holds the ad networks awaiting send, along with switches and a blocked id list given by the
 * caller. Filters remove entries from pendingItems, and each recorded block becomes a JSON stat
 * entry.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.ComponentDataBuffer;
import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.List;

import org.json.JSONObject;

public class SendContext extends ComponentDataBuffer<AdnInfo> {

    public boolean preloadEnabled;
    public boolean reuseEnabled;
    public List<String> blockedAdnIds;

    public SendContext(List<AdnInfo> adnInfoList, boolean preloadEnabled, boolean reuseEnabled, List<String> blockedAdnIds) {
        pendingItems = adnInfoList;
        this.preloadEnabled = preloadEnabled;
        this.reuseEnabled = reuseEnabled;
        this.blockedAdnIds = blockedAdnIds;
    }

    @Override
    protected JSONObject buildResult(AdnInfo adnInfo, String blockBy, int id) {
        return buildSingleStatInfo(adnInfo, blockBy, id);
    }

    /**
     * Writes only placement_id, adn_id and block_type, without the ad id or price that the bid
     * stage adds; any failure is logged and gives null.
     */
    protected JSONObject buildSingleStatInfo(AdnInfo adnInfo, String blockBy, int id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("placement_id", adnInfo.getPlacementId());
            jsonObject.put("adn_id", adnInfo.getAdnId());
            jsonObject.put("block_type", id);
            return jsonObject;
        } catch (Throwable t) {
            RunLog.e("ad_send_data", "build single stat info error", t);
        }
        return null;
    }
}
