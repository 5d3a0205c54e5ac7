/*
 * Requests and shows one interstitial ad through MixAdLoader. with() stores the activity, page,
 * position and position id, and the chained setters register callbacks for success, close, error,
 * exposure and dislike. load() builds the request. Once an ad arrives, it stores the ad, wires the
 * ad's events to those callbacks and renders the ad over the activity. After that, resume and
 * destroy forward lifecycle calls to the stored ad. Callbacks are read only when their event
 * fires, so setting one after load() still takes effect if it happens before that event.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.view.View

import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.AdEventListener
import com.meltezo.base.sdk.ad.callback.DCall
import com.meltezo.base.sdk.ad.callback.DislikeListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.util.Ui
import com.velvidex.base.library.tool.stat.MStatNew

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

class G1710AdInsert {
    private var activity: Activity? = null
    private var mPage: String? = null
    private var mAdPosition: Int = 0
    private var mPosId: Int = 0
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mCadData: CAdData<*>? = null

    private var successCall: DCall<CAdData<*>>? = null
    /**
     * Receives true when the ad reports onAdClose.
     */
    internal var clickClose: DCall<Boolean>? = null
    private var errorCall: DCall<String>? = null
    /**
     * Receives true each time the ad reports onAdShow, before the exposure statistic is sent.
     */
    internal var exposureCall: DCall<Boolean>? = null
    internal var dislikeListener: DislikeListener? = null


    fun load(): G1710AdInsert {
        // The request size comes from the screen width in dp. A 360-dp screen gives width 300 and
        // height 300*3/2 = 450. Integer division truncates, so a width of 301 gives a height of
        // 451.
        val width = Ui.px2dip(Ui.getScreenWidth()) - 60
        val height = width * 3 / 2
        val config = BaseAdRequestConfig.Builder().setRequestPosId(mPosId)
                .setGoldPostion(false).setAdPage(mPage).setAdWidth(width).setAdHeight(height).setPosition(mAdPosition).build()
        MStatNew.hitAdLoadStatistics(2, 1, "AdScreen")

        MixAdLoader.getInstance().loadInsertAd(config, object : AdCallBack<CAdData<*>> {
            override fun onAdLoad(cAdData: CAdData<*>?) {
                // A null result ends the callback silently: neither successCall nor errorCall is
                // invoked.
                if (cAdData == null) {
                    return
                }
                MStatNew.hitAdLoadStatistics(2, 2, "插屏加载成功",
                        cAdData.config.posId, cAdData.adType.toString())
                // successCall runs first, and then the ad is stored in mCadData. That way resume
                // and destroy act on the latest loaded ad, and a later load replaces it.
                successCall?.back(cAdData)

                //重新赋值
                mCadData = cAdData
                MStatNew.hitAdLoadStatistics(2, 3)
                cAdData.setAdEventListener(object : AdEventListener {
                    // Clicks, skips, time-over and render failures are only logged; none of them
                    // reaches a caller callback.
                    override fun onAdClick(view: View?) {
                        MStatNew.hitAdLoadStep("onAdClick")
                    }

                    override fun onAdShow() {
                        exposureCall?.back(true)
                        MStatNew.hitAdLoadStatistics(2, 4, "插屏曝光",
                                cAdData.config.posId, cAdData.adType.toString())
                    }

                    override fun onAdSkip() {
                        MStatNew.hitAdLoadStep("onAdSkip")
                    }

                    override fun timeOver() {
                        MStatNew.hitAdLoadStep("timeOver")
                    }

                    override fun onRenderFail() {
                        MStatNew.hitAdLoadStep("onRenderFail")
                    }

                    override fun onAdClose() {
                        MStatNew.hitAdLoadStep("onAdClose")
                        clickClose?.back(true)
                    }
                })
                MStatNew.hitAdLoadStep("loadInsertAd onAdShow start")
                cAdData.renderScreen(activity)
                // The dislike listener is attached after rendering. A selection is forwarded to
                // the caller's listener, and cancel is ignored.
                cAdData.setDislikeListener(object : DislikeListener {
                    override fun onSelected(position: Int, value: String) {
                        dislikeListener?.onSelected(position, value)
                    }

                    override fun onCancel() {

                    }
                })
            }

            override fun onAdFail(fail: String) {
                MStatNew.hitAdLoadStatistics(2, 5, fail)
                errorCall?.back(fail)
            }
        })
        return this
    }

    fun successCall(successCall: DCall<CAdData<*>>?): G1710AdInsert {
        this.successCall = successCall
        return this
    }

    fun setClickClose(clickClose: DCall<Boolean>?): G1710AdInsert {
        this.clickClose = clickClose
        return this
    }

    fun errorCall(errorCall: DCall<String>?): G1710AdInsert {
        this.errorCall = errorCall
        return this
    }

    fun exposureCall(exposureCall: DCall<Boolean>?): G1710AdInsert {
        this.exposureCall = exposureCall
        return this
    }

    fun dislikeListener(dislikeListener: DislikeListener?): G1710AdInsert {
        this.dislikeListener = dislikeListener
        return this
    }

    /**
     * Does nothing until an ad has loaded with a non-null adEntity. destroy uses the same guard.
     */
    fun resume() {
        if (mCadData != null && mCadData?.adEntity != null) {
            mCadData?.resume()
        }
    }

    fun destroy() {
        if (mCadData != null && mCadData?.adEntity != null) {
            mCadData?.destroy()
        }
    }

    companion object {

        /**
         * 广告组件都需要传入Activity
         *
         * 初始化广告组件
         *
         * @param posId      广告位置id
         */
        @JvmStatic
        fun with(
                activity: Activity, page: String?, adPosition: Int, posId: Int,
                width: Int, height: Int): G1710AdInsert {
            var g1710AdInsert = G1710AdInsert()
            val weakReference = WeakReference(activity)
            // The field holds the activity itself, which load later passes to renderScreen.
            g1710AdInsert.activity = weakReference.get()
            g1710AdInsert.mPage = page
            g1710AdInsert.mAdPosition = adPosition
            g1710AdInsert.mPosId = posId
            g1710AdInsert.mWidth = width
            g1710AdInsert.mHeight = height
            return g1710AdInsert
        }

    }
}
