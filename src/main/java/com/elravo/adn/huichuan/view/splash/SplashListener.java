package com.elravo.adn.huichuan.view.splash;

import com.elravo.adn.huichuan.constant.AdErrorCode;

import java.util.List;

/** Result of a Huichuan splash request. */
public interface SplashListener {
    void onAdLoaded(List<SplashAd> ads);

    void onError(AdErrorCode errorCode);
}
