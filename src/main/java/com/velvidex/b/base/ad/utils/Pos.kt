/*
 * Ad position values are read once from BaseApp's ad info when Pos is first used, so that info
 * must be ready before any field is touched. @JvmField exposes each value to Java as a static
 * field, and SCREEN_ADS is the only one that can be reassigned.
 */
package com.velvidex.b.base.ad.utils

import com.velvidex.base.business.base.BaseApp

object Pos {
    @JvmField
    val SPLASH = BaseApp.getAdInfo().adPosSplash()
    @JvmField
    val VIDEO_TASK_VIDEO_OTHER = BaseApp.getAdInfo().adPosRewardVideo()
    @JvmField
    var SCREEN_ADS = BaseApp.getAdInfo().adPosInsertScreen()
    @JvmField
    val STATIC_IMAGE = BaseApp.getAdInfo().adPosStaticImage()
    @JvmField
    val PAGE_ME_IMAGE = BaseApp.getAdInfo().adPosFixedPosition()
    @JvmField
    val BANNER_AD = BaseApp.getAdInfo().adPosBanner()
    @JvmField
    val FULLSCREEN_AD = BaseApp.getAdInfo().adPosFullscreen()
}
