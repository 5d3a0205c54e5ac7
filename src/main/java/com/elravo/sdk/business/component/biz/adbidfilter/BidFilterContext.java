/*
 * Carries the bid candidates through the bid filter stage. pendingItems starts as the list given
 * to the constructor, filters add their side results to the public fields, and each recorded block
 * becomes a JSON stat entry built by buildSingleStatInfo.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.component.base.ComponentDataBuffer;
import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BidFilterContext extends ComponentDataBuffer<AdAdapter> {

    /**
     * Set by the floor price filter to whether no pending items remained when it finished.
     */
    public boolean floorPriceFiltered;
    public List<AdAdapter> duplicateLoadedAdns;
    public List<AdAdapter> blackListAdns;
    public Map<AdAdapter, Integer> auditResultMap;

    public BidFilterContext(List<AdAdapter> adnInfoList) {
        pendingItems = adnInfoList;
    }

    @Override
    protected JSONObject buildResult(AdAdapter adnInfo, String blockBy, int id) {
        return buildSingleStatInfo(adnInfo, blockBy, id);
    }

    /**
     * Any failure while reading the adapter or writing JSON is logged and yields null instead of
     * propagating.
     */
    protected JSONObject buildSingleStatInfo(AdAdapter adAdapter, String blockBy, int id) {
        try {
            JSONObject jsonObject = new JSONObject();
            AdnInfo adnInfo = adAdapter.getAdnInfo();
            jsonObject.put("placement_id", adnInfo.getPlacementId());
            jsonObject.put("adn_id", adnInfo.getAdnId());
            jsonObject.put("block_type", id);
            jsonObject.put("ad_id", adAdapter.getAdData().getAssetId());
            jsonObject.put("price", adAdapter.getAdData().getPrice());
            return jsonObject;
        } catch (Throwable t) {
            RunLog.e("ad_send_data", "build single stat info error", t);
        }
        return null;
    }
}
