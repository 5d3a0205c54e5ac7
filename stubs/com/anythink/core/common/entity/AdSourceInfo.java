// Stand-in for Taku (AnyThink) AdSourceInfo: the ad source an offer came from.
package com.anythink.core.common.entity;

public class AdSourceInfo {
    public final String adSourceId;

    public AdSourceInfo(String adSourceId) { this.adSourceId = adSourceId; }
}
