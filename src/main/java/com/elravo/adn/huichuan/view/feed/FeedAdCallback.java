/*
 * Callback for feed ads that receives loaded FeedAd lists and hears about playback state changes.
 */
package com.elravo.adn.huichuan.view.feed;

import com.elravo.adn.huichuan.view.FeedAdBase;

import java.util.List;

public interface FeedAdCallback extends FeedAdBase {

    void onAdsReceived(List<FeedAd> ad);

    void onAdStateChanged(boolean isPlaying);
}
