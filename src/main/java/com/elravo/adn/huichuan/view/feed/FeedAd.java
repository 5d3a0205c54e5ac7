package com.elravo.adn.huichuan.view.feed;

import com.elravo.adn.huichuan.data.HCAd;

/** A loaded Huichuan feed ad. */
public interface FeedAd {

    interface VideoAdListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoError(int what, int extra);

        void onVideoAdComplete();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onProgress(long current, long duration);
    }

    HCAd getAd();

    long getExpireTime();
}
