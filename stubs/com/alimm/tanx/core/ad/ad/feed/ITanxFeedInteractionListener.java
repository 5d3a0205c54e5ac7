// Stand-in for the Tanx SDK's feed interaction callback.
package com.alimm.tanx.core.ad.ad.feed;

public interface ITanxFeedInteractionListener {
    void onAdClose();
}
