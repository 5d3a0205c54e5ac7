/*
 * Declares the ad settings an implementer supplies: three app id strings, integer ids for seven ad
 * slot kinds, and two SDK hooks.
 */
package com.velvidex.base.business.info

/**
 * 广告配置：广告id、广告位id
 */
interface IAdInfo {
    fun ttAppId(): String
    fun gdtAppId(): String
    fun ksAppId(): String

    fun adPosRewardVideo(): Int
    fun adPosFullscreen(): Int
    fun adPosStaticImage(): Int
    fun adPosBanner(): Int
    fun adPosInsertScreen(): Int
    fun adPosFixedPosition(): Int
    fun adPosSplash(): Int

    fun initKsAdSdk(): Boolean
    fun showSplashHotActivityAd(appInBackgroundDuration: Long)
}
