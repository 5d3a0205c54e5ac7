/*
 * Base for ad renderers. Callers register optional render and click callbacks through setters that
 * return this, so the calls can be chained. Subclasses fire those callbacks from their renderAd
 * through the protected invoke methods, which do nothing when no callback is set.
 */
package com.velvidex.b.base.ad.type

import android.app.Activity
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.Call

abstract class IAdDelegate {
    private var renderImageCall: Call? = null
    private var adClickCallback: Call? = null

    fun setRenderImageCallback(renderImageCall: Call?):IAdDelegate {
        this.renderImageCall = renderImageCall
        return this
    }

    fun setAdClickCallback(adClickCallback: Call?):IAdDelegate {
        this.adClickCallback = adClickCallback
        return this
    }

    protected fun invokeRenderImageCall() {
        renderImageCall?.back()
    }

    protected fun invokeAdClickCall() {
        adClickCallback?.back()
    }
    /**
     * The default does nothing, so a subclass must override it for anything to be shown.
     */
    open  fun renderAd(cAdData: CAdData<Any>?, baseActivity: Activity, viewGroup: ViewGroup) {

    }
}
