/*
 * Base class for ad renderers: subclasses override renderAd and onDestroy, while callers register
 * optional callbacks through setters that return the same instance so they can be chained.
 */
package com.meltezo.base.sdk.ad.delegate

import android.app.Activity
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.Call

/**
 * 广告委托
 */
abstract class IAdDelegate {
    private var renderImageCall: Call? = null
    private var adClickCallback: Call? = null

    /**
     * 设置渲染图片的回调事件.
     */
    fun setRenderImageCallback(renderImageCall: Call?): IAdDelegate {
        this.renderImageCall = renderImageCall
        return this
    }

    fun setAdClickCallback(adClickCallback: Call?): IAdDelegate {
        this.adClickCallback = adClickCallback
        return this
    }

    /**
     * 触发渲染图片的回调事件
     */
    fun invokeRenderImageCall() {
        // Does nothing until a render callback is set; passing null to the setter clears it again.
        if (renderImageCall != null) {
            renderImageCall!!.back()
        }
    }

    open fun renderAd(dataSource: CAdData<*>?, activity: Activity, viewContainer: ViewGroup?) {
    }

    open fun onDestroy() {

    }
}
