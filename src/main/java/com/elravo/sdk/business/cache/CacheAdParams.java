/*
 * Plain value holder describing one ad to cache: its slot, network id, placement, source type, bid
 * flag, price, reusability and session.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.config.server.AdnInfo;

public class CacheAdParams {
    public String slotKey;
    public int adnId;
    public String pid;
    public int sourceType;
    public boolean bidded;
    public double price;
    public boolean reusable;
    public String sessionId;

    /**
     * Copies slot, placement and network id from the AdnInfo; sessionId stays null with this
     * constructor.
     */
    public CacheAdParams(AdnInfo adnInfo, int sourceType, boolean bidded, double price, boolean reusable) {
        this.slotKey = adnInfo.getSlotKey();
        this.pid = adnInfo.getPlacementId();
        this.adnId = adnInfo.getAdnId();
        this.sourceType = sourceType;
        this.bidded = bidded;
        this.price = price;
        this.reusable = reusable;
    }

    public CacheAdParams(String slotKey, int adnId, String pid, int sourceType, boolean bidded, double price, boolean reusable, String sessionId) {
        this.slotKey = slotKey;
        this.adnId = adnId;
        this.pid = pid;
        this.sourceType = sourceType;
        this.bidded = bidded;
        this.price = price;
        this.reusable = reusable;
        this.sessionId = sessionId;
    }

    /**
     * Bidded ads map to 2 and all others map to 4.
     */
    public int getSourceCode() {
        return bidded ? 2 : 4;
    }
}
