/*
 * Reports which build flavor BaseApp.appInfo gives by comparing it with fixed strings. Each check
 * reads the flavor again on every call.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp

object FlavorUtils {

    fun isTouFangApp(): Boolean {
        return BaseApp.appInfo.flavor() == "toufang"
    }

    fun isMarketAppNonOppo(): Boolean {
        return if (isMarketApp()) {
            // True for market builds whose channel does not contain "oppo", ignoring case.
            !ChannelUtils.getChannel().lowercase().contains("oppo")
        } else {
            false
        }
    }

    fun isMarketApp(): Boolean {
        return BaseApp.appInfo.flavor() == "market"
    }

    fun isClipApp(): Boolean {
        return BaseApp.appInfo.flavor() == "clip"
    }

    fun isShenHeApp(): Boolean {
        return BaseApp.appInfo.flavor() == "shenhe"
    }
}
