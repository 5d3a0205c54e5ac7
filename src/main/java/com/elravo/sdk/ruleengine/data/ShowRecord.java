/*
 * Show count and time for one pid in a slot, built either from a stored "timestamp:count" string
 * or as a new record stamped with the current time.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.StringUtils2;

public class ShowRecord {

    public long timestamp = -1;   // ms
    public int count = 0;

    public String pid;
    public int adnId;
    public String slotId;

    public ShowRecord(String slotKey, int adnId, String pid, String pidValue) {
        this.pid = pid;
        this.adnId = adnId;
        this.slotId = slotKey;

        // A value that does not split into exactly two parts keeps timestamp -1 and count 0, and
        // unparsable parts fall back to those defaults; e.g. "100:3" gives timestamp 100 and count
        // 3.
        String[] splits = StringUtils2.split(pidValue, ":");
        if (splits.length == 2) {
            timestamp = StringUtils2.parseLong(splits[0], -1);
            count = StringUtils2.parseInt(splits[1], 0);
        }
    }

    public ShowRecord(String slotKey, int adnId, String pid, int count) {
        this.pid = pid;
        this.adnId = adnId;
        this.slotId = slotKey;

        this.count = count;
        this.timestamp = System.currentTimeMillis();
    }
}
