package com.elravo.adn.huichuan.view;

/** Common callback of feed-ad requests. */
public interface FeedAdBase {
    /**
     * Called when a feed-ad request fails, with a code and a message.
     */
    void onError(int code, String msg);
}
