/*
 * Records one ad's type, session, priority, show count, state code and creation time, with the
 * time stamped on construction. Type predicates split ad types into a full-screen group and an
 * inline group. Several methods are aliases of those predicates and of the state checks.
 */
package com.elravo.sdk.business.cache;

/**
 * cache entity for showing ads.
 *
 */
public class CacheEntry {

    /**
     * ads type
     */
    public int adType;

    /**
     * create time
     */
    public long createTime;

    /**
     * show count
     */
    public int showCount;

    @Deprecated
    public int legacyIndex = -1;

    /**
     * session id
     */
    public String sessionId;

    /**
     * status of use
     */
    public boolean used;

    /**
     * Ads priority.
     */
    public int priority;

    /**
     * Ad state, checked for the values 1, 2 and 3.
     */
    public int state;

    public CacheEntry(int adType, String sessionId, int priority) {
        this.adType = adType;
        this.sessionId = sessionId;
        this.priority = priority;
        // createTime holds wall-clock milliseconds taken at construction.
        createTime = System.currentTimeMillis();
    }

    public boolean isFullScreenType() {
        // Types 6 to 9 are full-screen; type 3 falls in neither this group nor isInlineType.
        return adType == 6 || adType == 7 || adType == 8 || adType == 9;
    }

    public boolean isInlineType() {
        return adType == 0 ||
                adType == 2 ||
                adType == 1 ||
                adType == 4 ||
                adType == 5;
    }

    public boolean isState1() {
        return state == 1;
    }

    public boolean isState2() {
        return state == 2;
    }

    public boolean isState3() {
        return state == 3;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * @return whether the show count is 9.
     */
    public boolean isMaxShown() {
        return showCount == 9;
    }

    public boolean isPreloaded() {
        return used;
    }

    public boolean isVideoMode() {
        return isFullScreenType();
    }

    /**
     * isCacheValid, isTemplateCached and isVideoCached alias states 1, 2 and 3; state stays 0
     * until setState is called.
     */
    public boolean isCacheValid() {
        return isState1();
    }

    public boolean isTemplateCached() {
        return isState2();
    }

    public boolean isVideoCached() {
        return isState3();
    }

    public boolean hasShowMode() {
        return isInlineType();
    }

    public int getShowMode() {
        return adType;
    }

    public int getDisplayType() {
        return getAdTypeIndex();
    }

    public int getPriority() {
        return priority;
    }

    /**
     * @return index of the ad type, 1 for types other than 6 to 9.
     */
    public int getAdTypeIndex() {
        // Maps 6, 7, 8 and 9 to 2, 3, 4 and 5, that is adType minus 4 within that range.
        if (adType == 6) {
            return 2;
        } else if (adType == 7) {
            return 3;
        } else if (adType == 8) {
            return 4;
        } else if (adType == 9) {
            return 5;
        } else {
            return 1;
        }
    }
}
