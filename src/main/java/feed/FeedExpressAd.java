/*
 * Builds the rendered express ad for a feed ad model, handing the template renderer a
 * tracking-list holder that this builder owns.
 */
package feed;

import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.FeedAdModel;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.listener.INewTanxExpressAd;

import render.ExpressAdBuilder;

public final class FeedExpressAd extends ExpressAdBuilder {
    /**
     * One holder per builder, so every express ad created by this instance shares the same lists.
     */
    public final TrackingLists trackingLists = new TrackingLists();
    public FeedExpressAd(Context context, FeedAdModel data) {
        super(context, data);
    }

    @Override
    public final INewTanxExpressAd createExpressAd(final ITanxAd bidInfo) {
        // The cast throws ClassCastException if bidInfo is not an ITanxFeedAd.
        final ITanxFeedAd tanxFeedBidInfo = (ITanxFeedAd)bidInfo;
        return new com.alimm.tanx.core.ad.ad.template.rendering.feed.tanxc_if_2(context, tanxFeedBidInfo,this.trackingLists);
    }
}
