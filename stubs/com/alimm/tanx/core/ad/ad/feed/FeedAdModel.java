// Stand-in for the Tanx SDK's feed ad data handed to the express builder.
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.ad.ITanxAd;

import java.util.List;

public class FeedAdModel {
    public final List<ITanxAd> ads;

    public FeedAdModel(List<ITanxAd> ads) { this.ads = ads; }
}
