/*
 * Loads one insert ad through the shared MixAdLoader and shows it inside a ViewGroup the caller
 * supplies. A caller builds an instance with with(...), attaches callbacks through the chainable
 * setters, then calls load(). On success the loader's callback stores the ad in mCadData, reports
 * it on the UI thread and passes it to renderAd. renderAd wires the close view, chooses delegate
 * or full-screen rendering by render type, then registers click, event and dislike listeners on
 * the ad data. destroy releases the delegate and the ad data, and the close view also triggers it.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.meltezo.base.sdk.R
import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.AdEventListener
import com.meltezo.base.sdk.ad.callback.Call
import com.meltezo.base.sdk.ad.callback.DCall
import com.meltezo.base.sdk.ad.callback.DislikeListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.meltezo.base.sdk.ad.inter.AdRenderType
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.MScreen
import com.velvidex.base.library.tool.stat.MStatNew
import java.util.ArrayList

class G5AdInsert {
    companion object {
        /**
         * Only copies the arguments into a fresh instance. No request starts until load() is
         * called, so callbacks set between the two calls are in place before any result arrives.
         */
        fun with(
            activity: Activity?,
            page: String?,
            adPosition: Int,
            viewGroup: ViewGroup?,
            posId: Int,
            width: Int,
            height: Int
        ): G5AdInsert {
            val g5AdInsert = G5AdInsert()
            g5AdInsert.mActivity = activity
            g5AdInsert.mPage = page
            g5AdInsert.mAdPosition = adPosition
            g5AdInsert.mViewGroup = viewGroup
            g5AdInsert.mPosId = posId
            g5AdInsert.mWidth = width
            g5AdInsert.mHeight = height
            return g5AdInsert
        }
    }

    /**
     * Set only when a load succeeds, and public so callers can read the loaded ad; destroy()
     * releases the ad but keeps the reference.
     */
    var mCadData: CAdData<*>? = null
    private var successCall: DCall<CAdData<*>>? = null
    private var closeCall: Call? = null
    private var errorCall: DCall<String?>? = null
    private var mActivity: Activity? = null
    private var mViewGroup: ViewGroup? = null
    private var dislikeListener: DislikeListener? = null
    /**
     * Filled by render() for native, draw and template ads only, so it stays null for screen ads
     * and destroy() then skips the delegate step.
     */
    private var adDelegate: IAdDelegate? = null
    private var exposureCall: DCall<Boolean>? = null
    private var mPosId = 0
    private var mPage: String? = null
    private var mWidth = 0
    private var mHeight = 0
    private var mAdPosition = 0
    /**
     * Returns this at once so the call can end a builder chain, and results arrive later through
     * the callbacks. When AppCache.Lock.isLock is true, nothing is requested and no callback ever
     * fires.
     */
    fun load(): G5AdInsert {
        if (AppCache.Lock.isLock) return this
        // The request carries the position id, page, size, position and parent view given to
        // with(), and the gold position flag is always false.
        val requestBuilder = BaseAdRequestConfig.Builder()
            .setRequestPosId(mPosId)
            .setGoldPostion(false)
            .setAdPage(mPage)
            .setAdWidth(mWidth)
            .setAdHeight(mHeight)
            .setPosition(mAdPosition)
            .setParentView(mViewGroup)
        MStatNew.hitAdLoadStatistics(2, 1, "AdImage")
        MixAdLoader.getInstance()
            .loadInsertAd(requestBuilder.build(), object : AdCallBack<CAdData<*>> {
                override fun onAdLoad(cadData: CAdData<*>) {
                    MStatNew.hitAdLoadStatistics(
                        2,
                        2,
                        "插屏加载成功",
                        cadData.config.posId,
                        cadData.adType.toString()
                    )
                    mCadData = cadData
                    // The success callback is posted to the UI thread only when an activity
                    // exists, while renderAd runs directly on the thread the loader calls back on.
                    if (mActivity != null) {
                        mActivity!!.runOnUiThread { successCall?.back(cadData) }
                    }
                    renderAd(cadData)
                }

                // Reports the loader's message, which may be null, to errorCall. Nothing is
                // rendered, and mCadData keeps any earlier value.
                override fun onAdFail(msg: String?) {
                    MStatNew.hitAdLoadStatistics(2, 5, msg)
                    if (mActivity != null) {
                        mActivity!!.runOnUiThread { errorCall?.back(msg) }
                    }
                }
            })
        return this
    }

    private fun renderAd(cadData: CAdData<*>) {
        // Without a container there is nothing to attach to, so no listeners are registered
        // either.
        if (mViewGroup == null) return
        val clickViews: MutableList<View?> = ArrayList()
        // Both views are found by fixed ids inside mViewGroup and may be null if the layout lacks
        // them. The container is added to clickViews even when it is null.
        val containerView = mViewGroup!!.findViewById<View>(R.id.unique_ad_container)
        val closeView = mViewGroup!!.findViewById<View>(R.id.unique_iv_close)
        // A tap on the close view tears down the delegate and the ad data first, and only then
        // notifies closeCall.
        closeView?.setOnClickListener {
            destroy()
            closeCall?.back()
        }
        clickViews.add(containerView)
        // Render types 1-3 go through a delegate; type 4 renders full screen while the app is in front
        when (cadData.renderType) {
            AdRenderType.NATIVE, AdRenderType.DRAW, AdRenderType.TEMPLATE -> {
                render(cadData)
            }
            AdRenderType.SCREEN -> {
                // In the background a screen ad is not rendered, but the listeners below are still
                // registered.
                if (BaseApp.isAppForeground()) {
                    MStatNew.hitAdLoadStatistics(2, 3, "renderScreen")
                    cadData.renderScreen(mActivity)
                }
            }
        }
        // The same list, holding just the container, is passed for both view-list parameters.
        cadData.registerClickView(mActivity, mViewGroup, clickViews, clickViews)
        cadData.setAdEventListener(object : AdEventListener {
            override fun onAdClick(view: View) {
                Log.d("adSdkDemo", "adSdkDemo **** event: 广告点击")
            }

            override fun onAdShow() {
                // Each show event from the SDK reports true to exposureCall before the statistic
                // is recorded.
                exposureCall?.back(true)
                MStatNew.hitAdLoadStatistics(
                    2,
                    4,
                    "插屏曝光",
                    cadData.config.posId,
                    cadData.adType.toString()
                )
                Log.d("adSdkDemo", "adSdkDemo **** event: 广告曝光" + System.currentTimeMillis())
            }

            override fun onAdSkip() {
                Log.d("adSdkDemo", "adSdkDemo **** event: 广告跳过")
            }

            override fun onAdClose() {
                closeCall?.back()
            }

            override fun onRenderFail() {
                Log.d("adSdkDemo", "adSdkDemo **** event: 广告渲染失败")
            }

            override fun timeOver() {}
        })
        cadData.setDislikeListener(object : DislikeListener {
            override fun onSelected(position: Int, value: String?) {
                Log.d("adSdkDemo", "adSdkDemo **** dislike: $value")
                // A dislike choice hides the whole container, then forwards the position and value
                // to dislikeListener when one is set.
                if (mViewGroup != null) {
                    mViewGroup!!.visibility = View.GONE
                }
                if (dislikeListener != null) {
                    dislikeListener!!.onSelected(position, value)
                }
            }

            override fun onCancel() {}
        })
    }

    /**
     * Gets a delegate for the ad's render type from MixAdManager, adds an image callback that
     * adjusts the container, then lets the delegate draw into mViewGroup. Any NullPointerException
     * along the way is printed and swallowed, and the ad is left unrendered.
     */
    private fun render(cadData: CAdData<*>?) {
        try {
            if (mActivity == null || cadData == null) return
            val renderType = cadData.renderType
            adDelegate = MixAdManager.getDelegate(renderType)
                ?.setRenderImageCallback {
                    // Ids other than the configured static and fixed image ids get 10dp padding on
                    // every side. Those two ids instead get a white background, and only when
                    // adType is 1014.
                    if (mPosId != AppCache.Group.data.adIds.staticImage &&
                        mPosId != AppCache.Group.data.adIds.fixedImage
                    ) {
                        mViewGroup?.setPadding(
                            MScreen.dp2px(10),
                            MScreen.dp2px(10),
                            MScreen.dp2px(10),
                            MScreen.dp2px(10)
                        )
                    } else {
                        if (cadData.adType == 1014) {
                            mViewGroup?.setBackgroundColor(Color.WHITE)
                        }
                    }
                }
                ?.setAdClickCallback {}
            MStatNew.hitAdLoadStatistics(2, 3, "renderAd")
            adDelegate?.renderAd(cadData, mActivity!!, mViewGroup)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    fun successCall(successCall: DCall<CAdData<*>>): G5AdInsert {
        this.successCall = successCall
        return this
    }

    fun errorCall(errorCall: DCall<String?>?): G5AdInsert {
        this.errorCall = errorCall
        return this
    }

    fun exposureCall(exposureCall: DCall<Boolean>?): G5AdInsert {
        this.exposureCall = exposureCall
        return this
    }

    /**
     * Releases the render delegate if render() created one, then the loaded ad data if a load
     * succeeded. When no ad was loaded or rendered, the call does nothing.
     */
    fun destroy() {
        if (adDelegate != null) {
            adDelegate!!.onDestroy()
        }
        mCadData?.destroy()
    }
}
