/*
 * Loads and shows one rewarded video ad for a page and position, and reports the outcome through
 * chained callbacks. Callers build an instance with with(), attach callbacks, then call load().
 * load() checks exposure limits, a debug shortcut and the minimum gap since the last completed
 * video, then doLoad() requests an ad and arms a timeout on the main-thread handler.
 * handleAdLoad() retries invalid ads, shows native ads and reports a reward or a skip when the ad
 * closes. The timeout runnable and the load callbacks share hasLoadFinished and timeout, and every
 * instance shares lastCompleteMills.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import com.meltezo.base.sdk.ad.MixAdCacheManager
import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdVideoData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.Call
import com.meltezo.base.sdk.ad.callback.DCall
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.ad.inter.AdRenderType
import com.meltezo.base.sdk.ad.model.AdInfoEntity
import com.meltezo.base.sdk.ad.model.ApkEntity
import com.meltezo.base.sdk.log.AdSession
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.b.base.tool.JsApkUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew.hitAdLoadStatistics
import com.velvidex.base.library.tool.stat.MStatNew.hitAdLoadStep
import kotlin.random.Random

class G1710AdVideo {

    /**
     * Used for the loading dialog and for showing the ad; when it is null, doLoad shows no dialog.
     */
    var activity: Activity? = null

    private var mPage: String? = null

    private var mAdPosition = 0

    private var mPosId = 0

    private var iRewardVideo: IRewardVideo? = null

    /**
     * Set by runnable when the deadline passes before any result, so a late onAdLoad is dropped.
     */
    var timeout = false

    /**
     * Cleared by each doLoad and set by either load callback, which makes a pending timeout
     * runnable do nothing.
     */
    var hasLoadFinished = false

    /**
     * Counts consecutive retries for invalid ads; it is reset to 0 on a valid or null result and
     * when retries run out.
     */
    private var gdtRetryCount = 0

    /**
     * Main-looper handler that runs the timeout runnable and the delayed retries.
     */
    var handler = Handler(Looper.getMainLooper())

    private var successCall: DCall<CAdVideoData<*>>? = null

    private var skipCall: DCall<Int>? = null

    private var exposureCall: DCall<Boolean>? = null

    /**
     * 加载失败的回调方法
     */
    private var errorCall: DCall<String>? = null

    /**
     * Called when load() refuses because the last completion was too recent, and when the load
     * timeout fires.
     */
    var timeIllegalCall: Call? = null
        private set

    @JvmOverloads
    fun showLoadingDialog(activity: Activity, skipWhenShowing: Boolean = false) {
        if (skipWhenShowing && alertDialog != null && alertDialog?.isShowing == true) {
            return
        }
        dismissLoadingDialog()
        val builder = AlertDialog.Builder(activity)
        val dialog = builder.create()
        try {
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable())
            }
            dialog.setCancelable(false)
            dialog.show()
            // The layout is set after show() so it replaces the content the AlertDialog builds
            // when first shown.
            dialog.setContentView(R.layout.loading_alert)
            dialog.setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        alertDialog = dialog
    }

    /**
     * The single tracked loading dialog; it is null when none is open.
     */
    private var alertDialog: AlertDialog? = null

    fun dismissLoadingDialog() {
        alertDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        alertDialog = null
    }

    /**
     * Posted by doLoad as the timeout. If no load callback has arrived, it marks the load as timed
     * out, closes the dialog and calls timeIllegalCall.
     */
    val runnable = Runnable {
        if (!hasLoadFinished) {
            timeout = true
            dismissLoadingDialog()
            timeIllegalCall?.back()
        }
    }


    /**
     * Returns true when loading must stop. An exposure limit reports "曝光限制" through errorCall. In
     * debug builds with key_debug_ad_skip set, the reward is granted at once without any request,
     * using the stored eCPM (default 100), or a random value from 0 to 99 when the stored value is
     * -1.
     */
    private fun limitLoad(): Boolean {
        if (!MixAdManager.isCanExposure) {
            MLog.e("曝光限制了")
            hitAdLoadStep("曝光限制了 isCanExposure:${MixAdManager.isCanExposure}")
            errorCall?.back("曝光限制")
            return true
        }
        // Debug设置
        if (BaseApp.isDebug && MStore.getBoolean("key_debug_ad_skip", false)) {
            var ecpm = MStore.getInt("key_debug_ad_skip_ecpm", 100)
            if (ecpm == -1) {
                ecpm = Random.nextInt(100)
            }
            iRewardVideo?.videoComplete(ecpm, 0, MixAdManager.getSdkVersion(), "")
            return true
        }
        return false
    }

    /**
     * 加载视频
     */
    fun load(): G1710AdVideo {
        hitAdLoadStep("AdVideo load")
        if (limitLoad()) {
            return this
        }
        /**
         * 检查视频间隔
         */
        val scan = System.currentTimeMillis() - lastCompleteMills
        val scanVideoLimit = AppCache.Group.data.scanVideoLimit
        // A lastCompleteMills of 0 means nothing has completed yet, so the first load always
        // proceeds. Example: with a 30-second limit and the last completion 12,400 ms ago, 12,400
        // <= 30,000, so the countdown shown is 30 - 12 = 18 seconds.
        if (lastCompleteMills != 0L && scan <= scanVideoLimit * 1000) {
            val countDown = scanVideoLimit - scan / 1000
            MToast.show("不能频繁观看视频，请于${countDown}秒后重试")
            hitAdLoadStep("不能频繁观看视频，请于 ${countDown}秒后重试")
            timeIllegalCall?.back()
        } else {
            hitAdLoadStatistics(1, 11, "G1710AdVideo SdkAdLoader.loadVideo")
            AdSession("cocosLoadVideo").codeMsg(10000, "G1710AdVideo loadVideo").dumpAndReportLog()
            doLoad(false)
        }
        return this
    }

    /**
     * 加载广告
     *
     * @param needShowLoading 加载框已在显示时是否不再重新显示
     */
    private fun doLoad(isRetry: Boolean, needShowLoading: Boolean = false): G1710AdVideo {
        // A delayed retry passes true, so a dialog that is already showing is kept instead of
        // being rebuilt.
        activity?.let { showLoadingDialog(it, needShowLoading) }
        // Both flags are reset so the state of an earlier attempt cannot affect this request or
        // its timeout.
        hasLoadFinished = false
        timeout = false
        val builder = BaseAdRequestConfig.Builder().setRequestPosId(mPosId).setGoldPostion(false)
            .setAdPage(mPage).setPosition(mAdPosition)
        val config = builder.build()
        hitAdLoadStep("G1710AdVideo SdkAdLoader.loadVideo, isRetry=$isRetry")
        hitAdLoadStatistics(1, 1, "G1710AdVideo SdkAdLoader.loadVideo, isRetry=$isRetry")

        MixAdLoader.getInstance().loadVideo(config, object : AdCallBack<CAdVideoData<*>> {
            override fun onAdLoad(cAdData: CAdVideoData<*>?) {
                hitAdLoadStatistics(
                    1,
                    2,
                    "激励视频加载成功",
                    cAdData?.config?.posId.toString(),
                    cAdData?.adType.toString()
                )
                val session = cAdData?.adSession ?: AdSession("cocosLoadVideo")
                val renderType = cAdData?.renderType
                val adType = cAdData?.adType
                session.pathAppend("G1710AdVideo(onAdLoad):renderType=$renderType,adType=$adType,isRetry=$isRetry")

                // The load is marked finished and the timeout removed before timeout is checked,
                // so a result that arrives after the deadline is dropped without a second report.
                hasLoadFinished = true
                handler.removeCallbacks(runnable)
                if (timeout) {
                    return
                }

                handleAdLoad(session, cAdData)
            }

            override fun onAdFail(fail: String) {
                hitAdLoadStatistics(1, 5)
                hasLoadFinished = true
                handler.removeCallbacks(runnable)
                dismissLoadingDialog()
                errorCall?.back(fail)
            }
        })
        // Each attempt, retries included, arms its own timer of adTimeout seconds; for example, 8
        // gives 8000 ms.
        handler.postDelayed(runnable, 1000L * AppCache.Group.data.adTimeout)
        return this
    }

    /**
     * 处理加载结果
     */
    internal fun handleAdLoad(adSession: AdSession, cAdData: CAdVideoData<*>?) {

        //广告无效时移除该广告并重试
        if (cAdData != null && !cAdData.isAdEntityValid) {
            // An invalid ad is removed from the cache and requested again while gdtRetryCount is
            // below MixAdManager.retryCount(). With a limit of 2, the third invalid result in a
            // row resets the count and ends with errorCall("cAdData invalid").
            if (gdtRetryCount < MixAdManager.retryCount()) {
                gdtRetryCount++
                adSession.pathAppend("handleAdLoad(isAdEntityValid=false)")
                    .codeMsg(3003, "无效的广告,重试第${gdtRetryCount} 次").dumpAndReportLog()

                hitAdLoadStep("handleAdLoad 无效的广告 重试第$gdtRetryCount 次")
                MixAdCacheManager.getInstance().removeInvalidData(cAdData)
                // When the SDK version starts with "2.2", the retry waits 700 ms and keeps the
                // current dialog; other versions retry at once with a new dialog.
                if (MixAdManager.getSdkVersion()?.startsWith("2.2") == true) {
                    handler.postDelayed({ doLoad(true, true) }, 700)
                } else {
                    doLoad(true)
                }

            } else {
                gdtRetryCount = 0
                dismissLoadingDialog()
                adSession.pathAppend("handleAdLoad(isAdEntityValid=false)").codeMsg(3004, "errorCall.back,无效的广告,重试结束")
                    .dumpAndReportLog()
                MLog.d("handleAdLoad 无效的广告 手动移除后 重试结束")
                errorCall?.back("cAdData invalid")
            }
            return
        }
        // A valid or null result ends the retry sequence, so the next invalid ad starts counting
        // from zero.
        gdtRetryCount = 0
        hitAdLoadStep("loadVideo handleAdLoad ${cAdData == null} ${cAdData?.renderType} " +
                "| ${cAdData?.adType} " +
                "| ${cAdData?.config?.originalEcpm} " +
                "|${cAdData?.config?.coef}" +
                "|${cAdData?.config?.coefEcpm}| ${cAdData?.adEntity}")
        dismissLoadingDialog()
        if (cAdData == null) {
            adSession.pathAppend("handleAdLoad(cAdData==null)").codeMsg(3005, "errorCall.back,cAdData==null").dumpAndReportLog()
            errorCall?.back("cAdData==null")
            return
        }
        // The reward flag is cleared before showing, so onAdClose reports only a reward set by
        // this ad's listener.
        onReward = false
        // successCall runs for every non-null result before the render type is checked, so it also
        // runs for types that are never shown.
        successCall?.back(cAdData)

        // Only natively rendered ads are shown here. DRAW reports "error" through errorCall, and
        // any other type is only logged, with no callback at all.
        if (cAdData.renderType == AdRenderType.NATIVE) {
            adSession.pathAppend("G1710AdVideo:startShow, mActivity=${activity}, valid=${cAdData.isAdEntityValid}")
                .codeMsg(3100, "AdRenderType.NATIVE=true").dumpAndReportLog()

            hitAdLoadStatistics(1, 3)
            // The listener turns playback events into statistics and into the exposure, reward and
            // skip callbacks.
            cAdData.setRewardAdListener(object : RewardVideoAdListener {
                @Deprecated("Deprecated in Java")
                override fun onAdShow() {
                    hitAdLoadStatistics(1, 4, "激励视频曝光", cAdData.config.posId, cAdData.adType.toString())
                    adSession.pathAppend("onAdShow").codeMsg(3101, "onAdShow").dumpAndReportLog()
                    exposureCall?.back(true)
                }

                override fun onAdShowV2(reason: String?, hitId: String?, isReward: Boolean) {

                    hitAdLoadStatistics(1, 4, "激励视频曝光", cAdData.config.posId, cAdData.adType.toString())
                    adSession.pathAppend("onAdShowV2").codeMsg(3102, "onAdShowV2").dumpAndReportLog()
                    exposureCall?.back(true)
                }

                override fun onDownLoading(downloaded: Long, total: Long) {
                    hitAdLoadStep("onDownLoading")
                }

                // onAdClose is where the outcome is decided: it uses the onReward flag instead of
                // reporting at the moment of onReward.
                override fun onAdClose() {
                    hitAdLoadStep("onAdClose $onReward")
                    if (onReward) {
                        // The reward eCPM is coefEcpm truncated to Int; for example, 12.9 becomes
                        // 12.
                        iRewardVideo?.videoComplete(
                            cAdData.config.coefEcpm.toInt(), cAdData.config.adid,
                            MixAdManager.getSdkVersion(),cAdData.config.hid?:""
                        )
                        // This starts the gap that load() enforces for every instance.
                        lastCompleteMills = System.currentTimeMillis()
                    } else {
                        // A close without a reward counts as a skip and is also reported through
                        // hit().
                        skipCall?.back(cAdData.config.coefEcpm.toInt())
                        hit(cAdData)
                    }
                }

                override fun onAdClick(adInfoEntity: AdInfoEntity?) {
                    hitAdLoadStep("onAdClick")
                }

                override fun onDownloadStart() {
                    hitAdLoadStep("onDownloadStart")
                }

                override fun onDownloadFinished() {
                    hitAdLoadStep("onDownloadFinished")
                }

                override fun onDownloadNotInstall(apkEntity: ApkEntity?) {
                    hitAdLoadStep("onDownloadNotInstall")
                    // The not-installed notice is forwarded only when the entity is non-null.
                    apkEntity?.let { JsApkUtils.notifyApkEntity("ad#notify_download_not_install", apkEntity) }
                }

                override fun onInstalled(apkEntity: ApkEntity?) {
                    hitAdLoadStep("onInstalled")
                    JsApkUtils.notifyOpenApp(apkEntity)

                }

                override fun onVideoComplete() {
                    hitAdLoadStep("onVideoComplete")
                }

                override fun onSkipped() {
                    hitAdLoadStep("onSkipped")
                }

                override fun onReward(adInfo: AdInfoEntity?) {
                    hitAdLoadStep("onReward")
                    onReward = true
                }

            })
            // The listener is attached before showAd, so events from the start of playback reach
            // it.
            cAdData.showAd(activity)
        } else if (cAdData.renderType == AdRenderType.DRAW) {
            adSession.pathAppend("G1710AdVideo(onAdLoad)").codeMsg(3002, "AdRenderType.NATIVE=false").dumpAndReportLog()
            hitAdLoadStep("error")
            errorCall?.back("error")
        } else {
            adSession.pathAppend("G1710AdVideo(onAdLoad)").codeMsg(3002, "AdRenderType.NATIVE=false").dumpAndReportLog()
        }
    }

    /**
     * Passes the ad's type and config to MixAdManager.hit. Here it is called only when a native ad
     * closes without a reward.
     */
    fun hit(ad: CAdVideoData<*>) {
        MixAdManager.hit(ad.adType, ad.config)
    }

    /**
     * 加载成功的回调方法
     */
    fun successCall(successCall: DCall<CAdVideoData<*>>?): G1710AdVideo {
        this.successCall = successCall
        return this
    }

    /**
     * Each setter replaces any earlier callback and returns this, so callbacks can be chained
     * before load(). A callback that was never set is skipped by the safe calls.
     */
    fun setSkipCall(skipCall: DCall<Int>?): G1710AdVideo {
        this.skipCall = skipCall
        return this
    }

    fun setExposureCall(exposureCall: DCall<Boolean>?): G1710AdVideo {
        this.exposureCall = exposureCall
        return this
    }

    /**
     * 加载失败的回调方法
     */
    fun errorCall(errorCall: DCall<String>?): G1710AdVideo {
        this.errorCall = errorCall
        return this
    }

    fun setTimeIllegalCall(timeIllegalCall: Call?): G1710AdVideo {
        this.timeIllegalCall = timeIllegalCall
        return this
    }

    /**
     * Set by the listener's onReward and read in onAdClose; it is reset before each ad is shown.
     */
    private var onReward = false

    /**
     * Because lastCompleteMills lives in the companion, one completion time applies to every
     * instance in the process.
     */
    companion object {
        /**
         * 上次激励视频播放完成的时间
         */
        var lastCompleteMills = 0L

        /**
         * Fills only the request fields. Callbacks must still be attached before load(), because
         * events that arrive with no callback set are dropped.
         */
        @JvmStatic
        fun with(
            activity: Activity, page: String?, adPosition: Int, iRewardVideo: IRewardVideo?, posId: Int,
        ): G1710AdVideo {
            val g1710AdVideo = G1710AdVideo()
            g1710AdVideo.activity = activity
            g1710AdVideo.mPage = page
            g1710AdVideo.mAdPosition = adPosition
            g1710AdVideo.iRewardVideo = iRewardVideo
            g1710AdVideo.mPosId = posId
            return g1710AdVideo
        }
    }

}
