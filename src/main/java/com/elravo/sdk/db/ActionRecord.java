/*
 * Records one action on a slot: a generated id, a timestamp, the action type, the source name and
 * a hash of two identifiers. The short constructor fills in the id, time and hash, then delegates
 * to the full one.
 */
package com.elravo.sdk.db;

import com.elravo.baseutil.StringUtils2;

import java.util.UUID;

public class ActionRecord {

    private String actionId;

    private String slotId;

    private long mTime;

    private String actionType;

    private String sourceName;

    private int hash;

    public ActionRecord(String pSlotId, String pActionType, String pSourceName, String sid, String cId) {
        this(generateId(), pSlotId, pActionType, pSourceName, System.currentTimeMillis(), computeHash(sid, cId));
    }

    public ActionRecord(String pActionId, String pSlotId, String pActionType, String pSourceName,
                        long pTime, int pHash) {
        slotId = pSlotId;
        actionType = pActionType;
        sourceName = pSourceName;
        mTime = pTime;
        actionId = pActionId;
        hash = pHash;
    }

    /**
     * Hashes the joined string, e.g. sid "a" and cId "b" hash "a-b"; if either is empty the result
     * is -1.
     */
    public static int computeHash(String sid, String cId) {
        if (StringUtils2.isNotEmpty(sid) && StringUtils2.isNotEmpty(cId)) {
            return (sid + "-" + cId).hashCode();
        }
        return -1;
    }

    /**
     * A random UUID after the "AC-" prefix makes ids from separate calls distinct with
     * overwhelming probability.
     */
    public static String generateId() {
        return "AC-" + UUID.randomUUID();
    }

    @Override
    public String toString() {
        return "slot_id=" + slotId + ", hash=" + hash + ", time=" + mTime + ", action_type=" + actionType;
    }
}
