/*
 * Callback contract for a finished reward video, receiving ecpm and optional ad details.
 */
package com.velvidex.b.base.ad.interfaces

abstract class IRewardVideo {
    abstract fun videoComplete(ecpm: Int, adid: Int = 0, sdkVersion: String? = "", hid: String? = "", adTy: Int = 0)

}
