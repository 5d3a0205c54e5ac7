/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.alimm.tanx.core.ad.ad.splash.cache;

public abstract class SplashCacheBase {

}
