package com.elravo.adn.huichuan.view.feed;

import android.view.View;

import com.elravo.sdk.constant.AdClickAction;

/** Show and click events of a feed ad's registered views. */
public interface FeedAdListener {
    void onAdClicked(View view, String action, FeedAd feedAd, AdClickAction adClickAction);

    void onAdCreativeClick(View view, String action, FeedAd feedAd, AdClickAction adClickAction);

    void onAdShow(FeedAd feedAd);

    void onAdViewVisibleChange(FeedAd feedAd, View view);
}
