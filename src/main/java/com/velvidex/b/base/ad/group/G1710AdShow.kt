/*
 * Handles reward-video requests from the script layer and picks its behaviour by the group
 * GroupUtils reports: G1, G7 or G10. showVideoAD first filters out repeated taps and an invalid ad
 * SDK. It then parses the JSON, shows the group's pre-ad toast and passes group-specific arguments
 * to doShowVideoAD. doShowVideoAD loads a G1710AdVideo and forwards complete, skip, exposure,
 * error and illegal-time events to "showVideoAdCallback". For G1, success reaches the script only
 * after the server report of the watched video succeeds. The other groups get success directly.
 */
package com.velvidex.b.base.ad.group

import android.util.ArrayMap
import com.velvidex.b.base.ad.HToastViewG10
import com.velvidex.b.base.ad.HToastViewG7
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.base.G1710AdVideo
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.b.base.ad.utils.Pos
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.b.base.tool.SignUtils
import com.velvidex.b.base.tool.Toast
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.BuglyUtils
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import org.json.JSONObject

class G1710AdShow : AdShowBase() {

    /**
     * If none of the three groups matches, nothing is loaded and no callback is sent to the
     * script.
     */
    override fun showVideoAD(json: String) {
        MLog.e("G1710AdShow", "json: " + json)

        // A rejected repeated tap returns with only a log entry, so the script receives no reply.
        if (DoubleClick.doubleClick()) {
            MStatNew.hitAdLoadStep("double click 拦截")
            return
        }

        // This also returns without a callback. The logged step records whether NetHost reports
        // the offline or the online environment.
        if (!MixAdManager.adSdkIsValid()) {
            MStatNew.hitAdLoadStep("adsdk invalid 拦截" + "[当前环境：" + if (NetHost.isOffline()) "线下]" else "线上]")
            return
        }

        try {
            val jsonObject = JSONObject(json)
            if (GroupUtils.isG1()) {
                val toastObject = jsonObject.optJSONObject("toastObject")
                val posName = jsonObject.optString("posName")

                toastObject?.let {
                    JsCallNative.G1710.showToast(toastObject)
                }

                // 复制全部参数，去掉提示相关的字段
                val params = ArrayMap<String, Any>()
                // A second JSONObject built from the same string is walked so every top-level key
                // is copied into params. Both removals run on every pass, so "toastObject" and
                // "toast" are absent at the end, whatever their place in the key order.
                val jsonObjectCopy = JSONObject(json)
                val keys = jsonObjectCopy.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    params[key] = jsonObjectCopy[key]
                    params.remove("toastObject")
                    params.remove("toast")
                }

                doShowVideoAD(posName, params)
            } else if (GroupUtils.isG7()) {
                // G7 passes an empty position name and no map. Without a "prompt" object, status
                // stays 3, need stays 0 and showWithdraw stays false. When "prompt" exists,
                // showWithdraw becomes true and both values come from it.
                val toast = jsonObject.optString("toast")
                var status = 3
                var need = 0
                var showWithdraw = false
                val promptObject = jsonObject.optJSONObject("prompt")
                if (promptObject != null) {
                    showWithdraw = true
                    status = promptObject.optInt("status")
                    need = promptObject.optInt("need")
                }

                doShowVideoAD("", null, toast, status, need, showWithdraw)
            } else if (GroupUtils.isG10()) {
                // "showAdSkipToast" defaults to true and "toastType" defaults to "toast". Any
                // unknown type falls back to the plain "toast" string. Only "toastObject" uses the
                // JSON toast, and if that object is missing nothing is shown.
                val showAdSkipToast = jsonObject.optBoolean("showAdSkipToast", true)

                val toastType = jsonObject.optString("toastType", "toast")
                // toastType : 默认toast
                if (toastType == "toast") {
                    HToastViewG10.showCustomToast(jsonObject.optString("toast"))
                } else if (toastType == "toastObject") {
                    val toastObject = jsonObject.optJSONObject("toastObject")
                    if (toastObject != null) {
                        JsCallNative.G1710.showToastG10(toastObject)
                    }
                } else {
                    HToastViewG10.showCustomToast(jsonObject.optString("toast"))
                }

                val posName = jsonObject.optString("posName")
                // Status, need and showWithdraw keep their defaults of 0, 0 and false. As a
                // result, the G10 award hint in the exposure callback does not run for calls made
                // from here.
                doShowVideoAD(posName = posName, map = null, showAdSkipToast = showAdSkipToast)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MStatNew.hitAdLoadStep("Exception：$e")
            NativeCallJs.G1710.callError("showVideoAdCallback")
        }

    }

    /**
     * Only G1 supplies a map. The toast, status, need and showWithdraw values are read by the G7
     * exposure branch. showAdSkipToast is read only by the G10 skip branch.
     */
    private fun doShowVideoAD(
        posName: String,
        map: ArrayMap<String, Any>?,
        toast: String? = "",
        status: Int = 0,
        need: Int = 0,
        showWithdraw: Boolean = false,
        showAdSkipToast: Boolean = true
    ) {

        MStatNew.hitAdLoadStep("showVideoAD")

        val activity = GameHandler.gameActivity

        MStatNew.hitAdLoadStep("G1710AdVideo.with start")
        G1710AdVideo.with(activity, posName, 0, object : IRewardVideo() {
            override fun videoComplete(
                ecpm: Int,
                adid: Int,
                sdkVersion: String?,
                hid: String?,
                adTy: Int
            ) {
                MStatNew.hitAdLoadStep("videoComplete")

                if (GroupUtils.isG1()) {
                    // With a null map this branch sends nothing, neither success nor error. Calls
                    // from showVideoAD always pass a map for G1.
                    map?.let {
                        // The ad's ecpm is sent as "num", and the signature is computed from the
                        // same ecpm string, so the two values always match.
                        map["num"] = ecpm

                        // 删掉参数，在网络请求前
                        map.remove("toastObject")
                        map.remove("toast")

                        val sign = SignUtils.getCommonSign(ecpm.toString())
                        // Success is reported to the script only once the server confirms the
                        // report. Any failure becomes an error callback.
                        MNet.reportLookVideo(sign, map, object : MCallbackNet<Boolean> {
                            override fun onSuccess(result: Boolean) {
                                MStatNew.hitAdLoadStep("videoComplete reportLookVideo onSuccess")
                                NativeCallJs.G1710.callVideoSuccess(
                                    "showVideoAdCallback",
                                    ecpm,
                                    sdkVersion,
                                    adid,
                                    hid
                                )
                            }

                            override fun onFailed(errorCode: Int, errorInfo: String) {
                                MStatNew.hitAdLoadStep("reportLookVideo onFailed $errorCode $errorInfo")
                                NativeCallJs.G1710.callError("showVideoAdCallback")
                            }
                        })
                    }

                } else if (GroupUtils.isG7() || GroupUtils.isG10()) {
                    // G7 and G10 report success as soon as the video completes, with no server
                    // report.
                    NativeCallJs.G1710.callVideoSuccess(
                        "showVideoAdCallback",
                        ecpm,
                        sdkVersion,
                        adid,
                        hid
                    )
                }
            }

        }, Pos.VIDEO_TASK_VIDEO_OTHER)
            .setSkipCall {

                MStatNew.hitAdLoadStep("setSkipCall $it")

                // A skip toast appears for G7 every time, for G10 only when showAdSkipToast is
                // true, and never for G1. The skip value is forwarded to the script in every case.
                if (GroupUtils.isG7()) {
                    Toast.show("广告播放中断，奖励发放失败")
                }

                if (GroupUtils.isG10() && showAdSkipToast) {
                    Toast.show("广告播放中断，奖励发放失败")
                }

                NativeCallJs.G1710.callSkip("showVideoAdCallback", it)
            }
            .setExposureCall {
                MStatNew.hitAdLoadStep("setExposureCall")

                NativeCallJs.G1710.callAdExposure("showVideoAdCallback")

                // 广告曝光后再展示奖励提示
                if (GroupUtils.isG7()) {
                    // With a prompt, status 4 with a non-null toast shows the toast as rich text,
                    // and any other status shows the earn hint for that status. Without a prompt,
                    // the plain toast is shown only if it is non-empty.
                    if (showWithdraw) {
                        if (status == 4 && toast != null) {
                            HToastViewG7.awardRichText(toast)
                        } else {
                            HToastViewG7.awardEarn(status)
                        }
                    } else {
                        if (!toast.isNullOrEmpty()) {
                            MToast.show(toast)
                        }
                    }
                } else if (GroupUtils.isG10() && showWithdraw) {

                    HToastViewG10.awardEarn(status, need)
                }
            }
            .errorCall {
                MStatNew.hitAdLoadStep("errorCall $it")

                // When MixAdManager no longer allows exposure, the configured limit message from
                // AppCache is shown instead of the generic failure text. The failure is then
                // reported to the script and to Bugly.
                if (!MixAdManager.isCanExposure()) {
                    MToast.show(AppCache.Group.data.limitAdExposureMsg)
                } else {
                    MToast.show("视频溜走了，领取失败～")
                }
                NativeCallJs.G1710.callError("showVideoAdCallback")
                BuglyUtils.postCatchedException(Exception("视频播放失败=$it"))
            }
            .setTimeIllegalCall {
                // An illegal-time event is reported to the script as a plain error, with no toast.
                MStatNew.hitAdLoadStep("setTimeIllegalCall")
                NativeCallJs.G1710.callError("showVideoAdCallback")

            }
            .load()
    }
}
