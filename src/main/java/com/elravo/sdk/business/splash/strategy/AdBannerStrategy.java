package com.elravo.sdk.business.splash.strategy;

/** Splash click banner strategy handed to a banner view. */
public class AdBannerStrategy {
}
