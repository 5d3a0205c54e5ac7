package com.elravo.adn.huichuan.view.interstital;

import java.util.List;

/** Result of a Huichuan interstitial request. */
public interface InterstitialAdListener {
    void onAdLoaded(List<InterstitialAdItem> ads);

    void onError(int code, String msg);
}
