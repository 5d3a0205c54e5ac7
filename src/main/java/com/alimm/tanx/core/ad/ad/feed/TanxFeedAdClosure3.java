/*
 * Handles a click on one of a feed ad's dislike views. It tells the ad's interaction listener that
 * the ad closed, reports which view was tapped, and then passes the click on to the caller's
 * dislike listener.
 */
package com.alimm.tanx.core.ad.ad.feed;

import android.view.View;

import com.alimm.tanx.core.ad.event.track.interaction.InteractionUpload;
import com.alimm.tanx.core.ad.listener.ViewClickListener;
import com.alimm.tanx.core.ut.impl.TanxFeedUt;

import java.util.List;

class TanxFeedAdClosure3 extends ViewClickListener {

    final TanxFeedAd feedAd;
    final List dislikeList;
    final ITanxFeedAd.DislikeOnClickListener dislikeOnClickListener;

    TanxFeedAdClosure3(TanxFeedAd feedAd, List dislikeList, ITanxFeedAd.DislikeOnClickListener dislikeOnClickListener) {
        this.feedAd = feedAd;
        this.dislikeList = dislikeList;
        this.dislikeOnClickListener = dislikeOnClickListener;
    }

    @Override
    public void viewClick(View view) {
        ITanxFeedInteractionListener feedInteractionListener = feedAd.feedInteractionListener;
        if (feedInteractionListener != null) {
            feedInteractionListener.onAdClose();
            // Reporting needs at least two views. The first view reports interaction code 4 and
            // close index 0, and any other view reports code 5 and index 1. Reporting is skipped
            // when no interaction listener is set.
            if (dislikeList.size() > 1) {
                if (dislikeList.get(0) == view) {
                    InteractionUpload.getInstance().uploadInteraction(5, feedAd.getBidInfo().getEventTrack(), 4);
                    TanxFeedUt.utClose(feedAd, 0);
                } else {
                    InteractionUpload.getInstance().uploadInteraction(5, feedAd.getBidInfo().getEventTrack(), 5);
                    TanxFeedUt.utClose(feedAd, 1);
                }
            }
        }
        // This runs whether or not an interaction listener exists, and always after the close
        // reporting.
        if (null != dislikeOnClickListener) {
            dislikeOnClickListener.onClick(view);
        }
    }
}
