package com.elravo.sdk.db;

/** Price states of one fetch of a slot, kept by the frequency control. */
public class PriceStateRecord extends SlotCacheEntry {
    /**
     * Arguments go to SlotCacheEntry in the same order.
     */
    public PriceStateRecord(String slotKey, String fetchId, String priceState, long createTime) {
        super(slotKey, fetchId, priceState, createTime);
    }
}
