/*
 * Loads and shows one rewarded video ad through MixAdLoader. Requests are gated by a daily
 * exposure flag, an in-flight flag with a timeout, and a three-second cooldown after the last
 * reward. Callers build an instance with `with`, attach success, error and exposure callbacks
 * through the chainable setters, then call `load`, which runs the checks and hands off to
 * `doLoad`. The loader callback rejects late results, shows an optional styled toast and, for
 * native render types, attaches a listener and shows the ad. That listener sets `shouldReward` in
 * `onReward`, and `onAdClose` then either pays through `iRewardVideo` or reports the unfinished
 * play. The companion fields are shared by all instances, so one pending request blocks the
 * others.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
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
import com.velvidex.b.base.tool.SpanUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlin.random.Random

class G5AdVideo {

    companion object {
        private const val TAG = "G5AdVideo"

        /**
         * Read once, on first access, from the cached group data and then fixed for the life of
         * the process, so later changes to videoTimeout are not seen.
         */
        val timeOut: Long by lazy {
            AppCache.Group.data.videoTimeout
        }

        /**
         * True from the start of doLoad until the ad closes or fails, or until load finds the
         * previous request older than timeOut.
         */
        var onVideo = false

        /**
         * Time of the last paid reward, where 0 means none yet; load compares against it for the
         * three-second cooldown.
         */
        var lastCompleteMills = 0L
        var lastRequestMills = 0L

        /**
         * Only copies the arguments into a fresh instance; nothing is requested until load runs,
         * and a null activity makes doLoad return null.
         */
        fun with(
            activity: Activity?,
            page: String?,
            adPosition: Int,
            posId: Int,
            iRewardVideo: IRewardVideo?,
            toast: TipList? = null
        ): G5AdVideo {
            val cocosAdVideo = G5AdVideo()
            cocosAdVideo.mActivity = activity
            cocosAdVideo.mPage = page
            cocosAdVideo.mAdPosition = adPosition
            cocosAdVideo.iRewardVideo = iRewardVideo
            cocosAdVideo.mToast = toast
            cocosAdVideo.mPosId = posId
            return cocosAdVideo
        }
    }

    internal var iRewardVideo: IRewardVideo? = null
    private var mActivity: Activity? = null
    private var mPage: String? = null
    private var mAdPosition = 0
    private var mPosId = 0
    private var mToast: TipList? = null

    private var timeIllegalCall: Call? = null

    /**
     * 加载广告
     */
    fun load(): G5AdVideo? {
        // The checks run in this order: daily cap, in-flight request, SDK readiness, debug skip,
        // then cooldown. The first one that fails shows a toast and returns this without loading.
        if (MixAdManager.isCanExposure.not()) {
            MToast.show("今日观看视频数已达上限，请明日再来~")
            return this
        }
        // A stale in-flight flag is cleared once the previous request is older than timeOut; for
        // example, with timeOut 10000, a request 12000 ms old lets this one proceed.
        if (onVideo) {
            if ((System.currentTimeMillis() - lastRequestMills) < timeOut) {
                MToast.show("广告加载中请稍后再试~")
                return this
            } else {
                onVideo = false
            }
        }
        if (!MixAdManager.adSdkIsValid()) {
            MToast.showDebug("初始化未完成")
            return this
        }
        if (BaseApp.isDebug()) {
            // In debug builds a stored switch pays at once without the SDK; a stored ecpm of -1
            // picks a random value from 0 to 99, otherwise the stored value (default 100) is
            // passed.
            if (MStore.getBoolean("key_debug_ad_skip", false)) {
                val ecpmSetting = MStore.getInt("key_debug_ad_skip_ecpm", 100)
                val ecpm = if (ecpmSetting == -1) Random.nextInt(100) else ecpmSetting
                iRewardVideo?.videoComplete(ecpm, 0, MixAdManager.sdkVersion, "")
                return this
            }
        }
        val curTime = System.currentTimeMillis()
        val duration = curTime - lastCompleteMills
        // Within 3000 ms of the last reward the remaining whole seconds are shown; for example,
        // 1200 ms elapsed gives 3 - 1 = 2, and anything under 1000 ms gives 3.
        return if (lastCompleteMills != 0L && duration <= 3000) {
            val time = 3 - duration / 1000
            MToast.show("不能频繁观看视频，请于${time}秒后重试")

            errorCall?.back("频繁观看视频")
            timeIllegalCall?.back()
            return this
        } else {
            MStatNew.hitAdLoadStatistics(1, 11, "G5 AdVideo")
            AdSession("cocosLoadVideo")
                .codeMsg(10000, "G5AdVideo loadVideo")
                .dumpAndReportLog()
            // The result of doLoad becomes the result of load, including null when no activity was
            // given.
            doLoad()
        }
    }

    private fun doLoad(): G5AdVideo? {
        // Without an activity nothing is requested, and onVideo and the timestamps stay unchanged.
        if (null == mActivity) return null
        val request = BaseAdRequestConfig.Builder()
            .setRequestPosId(mPosId)
            .setGoldPostion(false)
            .setAdPage(mPage)
            .setPosition(mAdPosition).build()
        // The flag and the timestamps are set before the request, so a second load during loading
        // is refused and onAdLoad can measure the elapsed time.
        onVideo = true
        startTimeStamp = System.currentTimeMillis()
        lastRequestMills = startTimeStamp
        //汇总统计
        MStatNew.hitAdLoadStatistics(1, 1, "AdVideo")
        MixAdLoader.getInstance().loadVideo(request, object : AdCallBack<CAdVideoData<*>> {

            override fun onAdLoad(cAdData: CAdVideoData<*>) {
                val facePosId = cAdData.config.posId
                //统计
                MStatNew.hitAdLoadStatistics(
                    1, 2, "激励视频加载成功",
                    facePosId, cAdData.adType.toString()
                )
                val adSession = cAdData.adSession ?: AdSession("cocosLoadVideo")
                adSession.pathAppend("G5AdVideo(onAdLoad):renderType=${cAdData.renderType},adType=${cAdData.adType}")

                // A result arriving more than timeOut after the request is discarded: the error
                // callback gets the message, onVideo is cleared and the ad is never shown.
                if (System.currentTimeMillis() - startTimeStamp > timeOut) {
                    adSession.pathAppend("G5AdVideo(onAdLoad):加载超时")
                        .codeMsg(3001, "加载超时")
                        .dumpAndReportLog()
                    errorCall?.back("加载超时")
                    MLog.e(TAG, "onAdLoad: 加载超时")
                    onVideo = false
                    return
                }
                if (null != successCall && mActivity != null) {
                    // The success callback is posted to the UI thread, and only when both a
                    // callback and an activity exist.
                    mActivity?.runOnUiThread { successCall?.back(cAdData) }
                }
                // Each Tips appends its content in its own color, preceded by a line break when
                // newline is set; Color.parseColor throws on a color string it cannot parse.
                mToast?.let {
                    val toast = LayoutInflater.from(mActivity).inflate(R.layout.custom_toast_view, null) as? TextView
                    toast?.let { view ->
                        val spanUtils = SpanUtils.with(view)
                        it.forEach { tip ->
                            if (tip.newline) {
                                spanUtils.append("\n")
                            }
                            spanUtils.append(tip.content).setForegroundColor(Color.parseColor(tip.color))
                        }
                        spanUtils.create()
                        MToast.showView(view)
                    }
                }

                // Only native render types are shown. Other types are just logged and get no error
                // or reward callback, so onVideo stays true until a later load passes the timeout
                // check.
                if (cAdData.renderType == AdRenderType.NATIVE) {
                    adSession.pathAppend(
                        "G5AdVideo(onAdLoad):startShow," +
                            " mActivity=${mActivity}, valid=${cAdData.isAdEntityValid}"
                    )
                        .codeMsg(3100, "AdRenderType.NATIVE=true")
                        .dumpAndReportLog()
                    MStatNew.hitAdLoadStatistics(1, 3)
                    cAdData.setRewardAdListener(object : RewardVideoAdListener {

                        @Deprecated("Deprecated in Java")
                        override fun onAdShow() {
                            adSession.pathAppend("onAdShow")
                                .codeMsg(3101, "onAdShow")
                                .dumpAndReportLog()
                            exposureCall?.back(true)
                            MStatNew.hitAdLoadStatistics(
                                1, 4, "激励视频曝光",
                                cAdData.config.posId, cAdData.adType.toString()
                            )
                            // Each exposure clears the reward flag, so onAdClose pays only if
                            // onReward arrives after the show.
                            shouldReward = false
                        }

                        override fun onAdShowV2(reason: String?, hitId: String?, isReward: Boolean) {
                            adSession.pathAppend("onAdShowV2")
                                .codeMsg(3102, "onAdShowV2")
                                .dumpAndReportLog()
                            exposureCall?.back(true)
                            MStatNew.hitAdLoadStatistics(
                                1, 4, "激励视频曝光",
                                cAdData.config.posId, cAdData.adType.toString()
                            )
                            shouldReward = false
                        }

                        override fun onAdClose() {
                            // Whenever DoubleClick.doubleClick(3000) returns true this close event
                            // is dropped entirely, including the flag reset and the reward.
                            if (DoubleClick.doubleClick(3000)) {
                                return
                            }
                            MLog.d(TAG, "==onAdClose")
                            onVideo = false
                            // This pays when onReward has set the flag and a receiver exists, and
                            // the completion time then starts the cooldown. With no reward, the
                            // error callback gets the unfinished-play message and hit reports the
                            // ad. If a reward was earned but there is no receiver, nothing
                            // happens.
                            if (iRewardVideo != null && shouldReward) {
                                iRewardVideo?.videoComplete(
                                    cAdData.config.coefEcpm.toInt(), cAdData.config.adid,
                                    MixAdManager.sdkVersion, cAdData.config.hid, cAdData.adType
                                )
                                lastCompleteMills = System.currentTimeMillis()
                            } else if (shouldReward.not()) {
                                errorCall?.back("未完成播放")
                                hit(cAdData)
                            }
                        }

                        override fun onVideoComplete() {
                            MLog.d(TAG, "==onVideoComplete autoCloseAd:${AppCache.Group.data.autoCloseAd}")
                            // With autoCloseAd on, the close path runs as soon as the video ends
                            // and the top activity is finished, unless its class is named
                            // AppActivity, so the user need not close the ad.
                            if (AppCache.Group.data.autoCloseAd) {
                                var topActivity = BaseApp.topActivity
                                if (topActivity != null && topActivity::class.simpleName != "AppActivity") {
                                    onAdClose()
                                    topActivity.finish()
                                }
                            }
                        }

                        override fun onSkipped() {
                            MLog.d(TAG, "==onSkipped")
                        }

                        // This is the only place the flag becomes true, and onAdClose reads it.
                        override fun onReward(adInfo: AdInfoEntity?) {
                            MLog.d(TAG, "==onReward")
                            shouldReward = true
                        }

                        override fun onDownloadStart() {
                            MLog.d(TAG, "==onDownloadStart")
                        }

                        override fun onDownloadFinished() {
                            MLog.d(TAG, "==onDownloadFinished")
                        }

                        override fun onDownLoading(current: Long, total: Long) {
                            MLog.d(TAG, "==onDownLoading")
                        }

                        override fun onAdClick(adInfo: AdInfoEntity?) {
                        }

                        // APK install and downloaded-but-not-installed events are forwarded to
                        // JsApkUtils.
                        override fun onInstalled(apkEntity: ApkEntity?) {
                            MLog.d(TAG, "==onInstalled $apkEntity")
                            JsApkUtils.notifyOpenApp(apkEntity)
                        }

                        override fun onDownloadNotInstall(apkEntity: ApkEntity?) {
                            MLog.d(TAG, "onDownloadNotInstall $apkEntity")
                            apkEntity?.let {
                                JsApkUtils.notifyApkEntity("ad#notify_download_not_install", it)
                            }
                        }

                    })
                    cAdData.showAd(mActivity)
                } else {

                    adSession.pathAppend("G5AdVideo(onAdLoad)")
                        .codeMsg(3002, "AdRenderType.NATIVE=false")
                        .dumpAndReportLog()
                }
            }


            // A failure is recorded in statistics and reported to the error callback on the UI
            // thread. The in-flight flag is cleared, so the next load can request again at once.
            override fun onAdFail(msg: String?) {
                MStatNew.hitAdLoadStatistics(1, 5, msg)
                if (null != errorCall && mActivity != null) {
                    mActivity?.runOnUiThread {
                        errorCall?.back(msg)
                    }
                }
                onVideo = false
            }
        })
        return this
    }

    internal var exposureCall: DCall<Boolean>? = null

    private var successCall: DCall<CAdVideoData<*>>? = null

    // 本次是否奖励
    @Volatile
    internal var shouldReward = false

    internal var errorCall: DCall<String>? = null

    /**
     * Set by doLoad and compared with timeOut in onAdLoad.
     */
    private var startTimeStamp = 0L

    /**
     * Passes the ad's type and config to MixAdManager.hit; onAdClose calls it when no reward was
     * earned.
     */
    fun hit(ad: CAdVideoData<*>) {
        MixAdManager.hit(ad.adType, ad.config)
    }

    /**
     * Each setter stores its callback and returns this, so the calls chain between with and load.
     */
    fun successCall(successCall: DCall<CAdVideoData<*>>?): G5AdVideo {
        this.successCall = successCall
        return this
    }

    fun errorCall(errorCall: DCall<String>?): G5AdVideo {
        this.errorCall = errorCall
        return this
    }

    fun exposureCall(exposureCall: DCall<Boolean>?): G5AdVideo {
        this.exposureCall = exposureCall
        return this
    }
}
