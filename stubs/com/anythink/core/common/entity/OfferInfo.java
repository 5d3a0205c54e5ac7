// Stand-in for Taku (AnyThink) OfferInfo: an ad offer's id and title.
package com.anythink.core.common.entity;

public class OfferInfo {
    public final String offerId;
    public final String title;

    public OfferInfo(String offerId, String title) {
        this.offerId = offerId;
        this.title = title;
    }
}
