/*
 * Wraps one splash ad request. with() stores the activity weakly, along with the page, position,
 * container, position id and an event sink. The successCall and errorCall setters store the result
 * callbacks, and load() asks MixAdLoader for a splash ad. When an ad arrives, the success callback
 * runs and a listener is attached: it maps ad clicks to ISplashEvent.click, and maps skip, error
 * and time-over to dismiss. The ad is then rendered into the container, while a failed request
 * goes to the error callback. The callbacks are read only when the loader answers, so they must be
 * set before that happens.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdSplashData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.DCall
import com.meltezo.base.sdk.ad.callback.SplashAdListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.velvidex.b.base.ad.interfaces.ISplashEvent
import com.velvidex.base.library.tool.stat.MStatNew

import java.lang.ref.WeakReference

class G15710AdSplash {
    /**
     * Held weakly so a pending request does not keep a finished activity alive. Both load and
     * rendering check that the activity is still reachable.
     */
    private var mActivity: WeakReference<Activity>? = null
    private var mPage: String? = null
    private var mAdPosition: Int = 0
    private var mViewGroup: ViewGroup? = null
    private var mPosId: Int = 0
    private var mCadData: CAdSplashData<*>? = null
    private var successCall: DCall<CAdSplashData<*>>? = null
    private var errorCall: DCall<String>? = null
    internal var iSplashEvent: ISplashEvent? = null

    fun load(): G15710AdSplash {
        // If the activity has already been collected, nothing is requested and no callback ever
        // fires.
        if (mActivity?.get() == null) {
            return this
        }
        val config = BaseAdRequestConfig.Builder().setRequestPosId(mPosId)
                .setGoldPostion(false).setAdPage(mPage).setPosition(mAdPosition).build()

        MStatNew.hitAdLoadStatistics(3, 1, "AdSplash")

        MixAdLoader.getInstance().loadSplash(mActivity?.get(), config, object : AdCallBack<CAdSplashData<*>> {
            override fun onAdLoad(cAdSplashData: CAdSplashData<*>) {
                MStatNew.hitAdLoadStatistics(3, 2, "开屏加载成功",
                        cAdSplashData.config.posId, cAdSplashData.adType.toString())

                mCadData = cAdSplashData
                // This runs before the listener is attached and before rendering, so a caller
                // reacting here sees the ad as loaded but not yet shown.
                successCall?.back(cAdSplashData)
                cAdSplashData.setSplashAdListener(object : SplashAdListener {
                    override fun onAdClicked() {
                        MStatNew.hitAdLoadStep("onAdClicked")
                        iSplashEvent?.click()
                    }

                    override fun onAdShow() {
                        MStatNew.hitAdLoadStatistics(3, 4, "开屏曝光",
                                cAdSplashData.config.posId, cAdSplashData.adType.toString())
                    }

                    override fun onAdSkip() {
                        MStatNew.hitAdLoadStep("onAdSkip")
                        iSplashEvent?.dismiss()
                    }

                    override fun onError(s: String) {
                        MStatNew.hitAdLoadStep("onError $s")
                        iSplashEvent?.dismiss()
                    }

                    override fun onAdTimeOver() {
                        MStatNew.hitAdLoadStep("onAdTimeOver")
                        iSplashEvent?.dismiss()
                    }
                })
                // The activity may be gone by the time the request answers. In that case the ad is
                // still stored and passed to successCall, but it is never rendered.
                if (mActivity?.get() != null) {
                    MStatNew.hitAdLoadStatistics(3, 3)
                    cAdSplashData.renderSplash(mActivity?.get(), mViewGroup)
                }
            }

            override fun onAdFail(s: String) {
                MStatNew.hitAdLoadStatistics(3, 5, s)
                errorCall?.back(s)
            }
        })
        return this
    }

    fun successCall(successCall: DCall<CAdSplashData<*>>?): G15710AdSplash {
        this.successCall = successCall
        return this
    }

    fun errorCall(errorCall: DCall<String>?): G15710AdSplash {
        this.errorCall = errorCall
        return this
    }

    companion object {

        /**
         * 广告组件都需要传入Activity
         *
         * 初始化广告组件
         *
         * @param posId    广告位置id
         */
        fun with(activity: Activity,
                 page: String?, adPosition: Int, viewGroup: ViewGroup?, posId: Int,
                 iSplashEvent: ISplashEvent?): G15710AdSplash {
            val weakReference = WeakReference(activity)
            val g1510AdSplash = G15710AdSplash()
            g1510AdSplash.mActivity = weakReference
            g1510AdSplash.mPage = page
            g1510AdSplash.mAdPosition = adPosition
            g1510AdSplash.mViewGroup = viewGroup
            g1510AdSplash.mPosId = posId
            g1510AdSplash.iSplashEvent = iSplashEvent
            return g1510AdSplash
        }

    }
}
