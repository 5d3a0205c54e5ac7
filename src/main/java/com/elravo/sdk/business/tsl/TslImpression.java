/*
 * Records one shown ad with its fingerprint, display time and lifetime, so TslManager can prune it
 * once it expires.
 */
package com.elravo.sdk.business.tsl;

public class TslImpression {

    public String adId;
    public String md5;
    public double price;
    public String title;
    public String appId;
    public String slotId;
    public String pid;
    public String desc;
    public int adnId;
    public long showTime;
    public long expireSeconds = -1;

    public boolean isExpired() {
        // With the default expireSeconds of -1 the limit is -1000 ms, so the record counts as
        // expired until a real lifetime is set; Math.abs also treats a clock moved backwards as
        // elapsed time.
        return Math.abs(System.currentTimeMillis() - showTime) > expireSeconds * 1000;
    }

}
