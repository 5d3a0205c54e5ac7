/*
 * Decides when to show an interstitial ad and runs rewarded videos, sending each video outcome to
 * the game's JS side. The interstitial path must pass three gates: the app is in the foreground,
 * the server flag allows it, and the ad SDK is ready. It then either loads the ad and resets a
 * persisted skip counter, or increments that counter. The video path loads a rewarded video and,
 * on completion, reports it through MNet. Every video outcome goes to the named JS function as a
 * ResultCall. The three counter helpers share one MStore key.
 */
package com.velvidex.b.base.ad.group

import android.app.Activity

import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.base.G5AdInsert
import com.velvidex.b.base.ad.base.G5AdVideo
import com.velvidex.b.base.ad.base.TipList
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.b.base.tool.SignUtilsG5
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

class G5AdShow {
    /**
     * Holds the latest interstitial so its error callback can destroy it; each load replaces it.
     */
    private var insertAd: G5AdInsert? = null
    fun showInsertAd(activity: Activity, showNow: Boolean) {

        if (GameHandler.onAppActivityFronted.not()) {
            MStatNew.hitAdLoadStep("拦截 非前台--不显示插屏")
            MLog.d("非前台--不显示插屏")
            return
        }
        if (AppCache.Group.data.showInsertAd.not()) {
            MStatNew.hitAdLoadStep("拦截 接口下发数据--不显示插屏")
            MLog.d("接口数据--不显示插屏 showInsertAd=false")
            return
        }
        if (MixAdManager.adSdkIsValid().not()) {
            MStatNew.hitAdLoadStep("拦截 sdk尚未初始化完成")
            MLog.d("sdk尚未初始化完成")
            return
        }

        // The counter persists in MStore, so skips carry across instances of this class.
        val skipNum = getInsertAdSkipNum()
        val skipThreshold = AppCache.Group.data.insertSkipTimes

        MLog.d("插屏广告：阈值：" + skipThreshold + " 当前：" + skipNum)
        MStatNew.hitAdLoadStep("插屏广告是否立即显示：" + showNow + " 阈值：" + skipThreshold + " 当前：" + skipNum)

        // Unless showNow is set, the ad shows only once skips exceed the threshold. With threshold
        // 3, counts 0 to 3 skip and count 4 shows, so one call in five shows. With threshold 0,
        // one call in two shows.
        if (showNow || skipNum > skipThreshold) {
            insertAd = G5AdInsert.with(
                activity = activity,
                page = "游戏主页", adPosition = 0, viewGroup = NativeCallJs.G5.frameLayout,
                posId = AppCache.Group.data.adIds.insert, width = 350, height = 650,
            ).errorCall {
                // Destroys whatever instance the field holds when the load reports an error.
                insertAd?.destroy()
            }.exposureCall {
            }.load()
            // Resets as soon as loading starts, whether or not the ad later loads.
            resetInsertSkipNum()
        } else {
            recordInsertAdSkip()
        }

    }

    // 记录插屏跳过次数
    private fun recordInsertAdSkip() {
        val skipNum = getInsertAdSkipNum()
        // Read-then-write of the stored count, increasing it by one.
        MStore.putInt("key_ad_insert_skip_num", skipNum + 1)
    }

    // 获得插屏跳过次数
    private fun getInsertAdSkipNum(): Int {
        return MStore.getInt("key_ad_insert_skip_num", 0)
    }

    // 重置插屏跳过次数
    private fun resetInsertSkipNum() {
        MStore.putInt("key_ad_insert_skip_num", 0)
    }


    /**
     * function 回调方法名 需要回传
     */
    fun showVideoAD(
        function: String,
        activity: Activity,
        videoFrom: String,
        adPosition: Int,
        posId: Int,
        position: Int,
        toast: TipList? = null,
    ) {

        // Returns without calling the JS function, so the game gets no result in this case.
        if (MixAdManager.adSdkIsValid().not()) {
            MStatNew.hitAdLoadStep("sdk尚未初始化完成")
            MLog.d("sdk尚未初始化完成")
            return
        }

        G5AdVideo.with(
            activity = activity,
            page = videoFrom,
            adPosition = adPosition,
            posId = posId,
            iRewardVideo = object : IRewardVideo() {
                override fun videoComplete(
                    ecpm: Int,
                    adid: Int,
                    sdkVersion: String?,
                    hid: String?,
                    adTy: Int,
                ) {
                    // Passes SignUtilsG5.getSign(ecpm) rather than the raw ecpm, together with the
                    // caller's position and the ad type.
                    MNet.reportLookVideoG5(SignUtilsG5.getSign(ecpm), position, adTy, object : MCallbackNet<AdReward> {
                        override fun onSuccess(result: AdReward) {
                            // 赏金
                            val reward = result.reward
                            val gold = result.gold
                            val saving = result.saving
                            // The raw ecpm goes into the value field.
                            val resultCall = ResultCall("success", reward, gold, ecpm, saving)
                            NativeCallJs.G5.callback(resultCall, function)
                        }

                        override fun onFailed(errorCode: Int, errorInfo: String) {
                            // Network failure is reported as "fail" with zero amounts; value and
                            // saving keep their default of 0.
                            val resultCall = ResultCall("fail", 0, 0)
                            NativeCallJs.G5.callback(resultCall, function)
                        }
                    })
                }
            },
            toast = toast
        ).errorCall {
            // Only when this shell setting is on does an error with the message "未完成播放" become
            // "skip". Otherwise every error, that one included, is sent as "fail".
            if (ShellConfigUtils.isNeedSkipCallbackG5()) {
                if (it == "未完成播放") {
                    val resultCall = ResultCall("skip", 0, 0)
                    NativeCallJs.G5.callback(resultCall, function)
                } else {
                    val resultCall = ResultCall("fail", 0, 0)
                    NativeCallJs.G5.callback(resultCall, function)
                }
            } else {
                val resultCall = ResultCall("fail", 0, 0)
                NativeCallJs.G5.callback(resultCall, function)
            }
        }.exposureCall {

        }.load()
    }


    /**
     * Payload passed to NativeCallJs.G5.callback; in this file result is "success", "fail" or
     * "skip".
     */
    data class ResultCall(
        var result: String,
        var redBag: Int? = 0, // 赏金
        var gold: Int? = 0,
        var value: Int? = 0, // ecpm
        var saving: Int? = 0,
    )
}
