/*
 * Renders ad data through its template into the given container. The ad's show event goes to the
 * render callback and its click event to the click callback; close, render failure, timeout and
 * skip events are ignored.
 */
package com.velvidex.b.base.ad.type

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.AdEventListener
import com.meltezo.base.sdk.util.Ui

class TemplateTypeAd : IAdDelegate() {

    override fun renderAd(cAdData: CAdData<Any>?, baseActivity: Activity, viewGroup: ViewGroup) {
        // Nothing is rendered when there is no ad data or the activity is already destroyed.
        if (cAdData == null || baseActivity.isDestroyed) return
        Ui.show(viewGroup)
        cAdData.renderTemplate(viewGroup)
        cAdData.setAdEventListener(object : AdEventListener {
            override fun onAdShow() {
                invokeRenderImageCall()
            }

            override fun onAdClick(view: View?) {
                invokeAdClickCall()
            }

            override fun onAdClose() {

            }

            override fun onRenderFail() {

            }

            override fun timeOver() {

            }

            override fun onAdSkip() {

            }

        })
    }
}
