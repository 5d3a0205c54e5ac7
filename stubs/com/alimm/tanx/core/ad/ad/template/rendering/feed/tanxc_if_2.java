// Stand-in for the Tanx SDK's feed express ad: the feed ad with its context and tracking lists.
package com.alimm.tanx.core.ad.ad.template.rendering.feed;

import android.content.Context;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.listener.INewTanxExpressAd;

import feed.TrackingLists;

public class tanxc_if_2 implements INewTanxExpressAd {
    public final Context context;
    public final ITanxFeedAd ad;
    public final TrackingLists trackingLists;

    public tanxc_if_2(Context context, ITanxFeedAd ad, TrackingLists trackingLists) {
        this.context = context;
        this.ad = ad;
        this.trackingLists = trackingLists;
    }
}
