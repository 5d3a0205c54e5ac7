/*
 * Caches one slot's JSON payload per source type under a key of slot id and source type joined by
 * "-". The constructor parses the JSON into a map right away.
 */
package com.elravo.sdk.db;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class SlotCacheEntry {

    private String slotId;

    private String sourceType;

    private String key;

    private String jsonData;

    private Map<String, Object> mMap;

    private long expireTime = -1L;

    public SlotCacheEntry(String pSlotId, String pSourceType, String pJSONData, long expireTime) {
        key = pSlotId + "-" + pSourceType;
        slotId = pSlotId;
        sourceType = pSourceType;
        jsonData = pJSONData;
        this.expireTime = expireTime;
        mMap = JSONObject.parseObject(pJSONData);
    }
}
