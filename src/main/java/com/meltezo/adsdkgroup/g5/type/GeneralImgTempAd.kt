/*
 * Renders a template ad: after the base renderAd it signals the image render first, then shows the
 * root if given and has the ad data render its template into it.
 */
package com.meltezo.adsdkgroup.g5.type

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.delegate.IAdDelegate

class GeneralImgTempAd : IAdDelegate() {
    override fun renderAd(cAdData: CAdData<*>?, activity: Activity, mRootView1: ViewGroup?) {
        super.renderAd(cAdData, activity, mRootView1)
        invokeRenderImageCall()
        if (mRootView1 != null) {
            mRootView1?.visibility = View.VISIBLE
        }
        cAdData?.renderTemplate(mRootView1)
    }
}
