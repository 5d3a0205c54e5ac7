/*
 * Wraps each backend call this app makes in a function that gathers device and app values into a
 * query map, JSON body or form body, then sends it through Net to one of the NetHost hosts. Every
 * request method records a start time and wraps the caller's MCallbackNet in an INetCallback that
 * forwards onSuccess and onFailed, sometimes mapping the payload to true. getParamMap supplies a
 * shared set of device fields to checkLockOne and checkLockTwo. reportAdStat and its reflective
 * helpers build a diagnostic string about the process, the network and the Sensors Data SDK, and
 * post it without handling the result.
 */
package com.velvidex.base.business.net.request

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.ArrayMap
import com.meltezo.base.sdk.BuildConfigBase
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAPIEmptyImplementation
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.Net
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.business.net.bean.BindWechat
import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.business.net.bean.LockOne
import com.velvidex.base.business.net.bean.LockTwo
import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.business.net.bean.UnregisterResult
import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.MEmulator
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.MTool
import com.velvidex.base.library.tool.MWebView
import com.velvidex.base.library.tool.log.MLog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

object MNet {

    //上报广告功能统计的产品
    val reportAdStatList = listOf("")

    /**
     * Sends a GET to the SAPI host with getParamMap as the query; because the callback is
     * nullable, a null callback lets the request run while its result is dropped.
     */
    fun checkLockOne(callback: MCallbackNet<LockOne>?) {
        // Elapsed realtime is taken before the request starts so that onSuccess can work out the
        // round-trip cost; each request method below repeats this pattern.
        val startTime = MTime.getElapsedRealtime()
        val url = NetHost.hostSAPI() + "/sf/adfg"
        // Adapter from Net's INetCallback to the caller's MCallbackNet, passing the payload, error
        // code and message through unchanged.
        val callBack = object : INetCallback<LockOne> {
            override fun onSuccess(t: LockOne) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback?.onSuccess(t)
            }

            override fun onFailed(code: Int, message: String) {
                callback?.onFailed(code, message)
            }
        }
        Net.get(url, getParamMap(), callback = callBack)
    }

    /**
     * Posts a form-urlencoded body built from getParamMap plus live user and device values; a null
     * headerMap is sent as an empty header map.
     */
    fun checkLockTwo(callback: MCallbackNet<LockTwo>, headerMap: Map<String, String>? = null) {
        val startTime = MTime.getElapsedRealtime()

        // JSONObject.get throws when a key is absent, so every key read below must be one that
        // getParamMap always puts; product, channel, oaid, androidId, appVersion, isVp and
        // sdkVersion all are, while isEmulator is never read here.
        val jsonObject = JSONObject(getParamMap())
        val mediaType = "application/x-www-form-urlencoded;charset=UTF-8".toMediaTypeOrNull()!!
        // Fields are joined in a fixed order with their values inserted as they are; imei is sent
        // empty, pkgs and mac as the text null and scRecord as 0, while userId, isPkgSw, ua and
        // model are read at call time.
        val dataString =
            "product=" + jsonObject.get("product") + "&channel=" + jsonObject.get("channel") + "&oaid=" + jsonObject.get(
                "oaid"
            ) + "&imei=&androidId=" + jsonObject.get("androidId") + "&pkgs=null&lcPkgs=" +
                    "&userId=${AppCache.User.userId}&mac=null&appVersion=" + jsonObject.get("appVersion") +
                    "&scRecord=0&isVp=" + jsonObject.get("isVp") + "&isPkgSw=${BaseApp.appInfo.isLockOne()}&sdkVersion=" + jsonObject.get(
                "sdkVersion"
            ) +
                    "&ua=${MWebView.ua()}&model=${Build.MODEL}"

        // The charset in the media type makes the body encode as UTF-8.
        val requestBody = RequestBody.create(mediaType, dataString)

        val url = NetHost.hostSAPI() + "/safe/adrd/lc"
        val callBack = object : INetCallback<LockTwo> {
            override fun onSuccess(t: LockTwo) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback.onSuccess(t)
            }

            override fun onFailed(code: Int, message: String) {
                callback.onFailed(code, message)
            }
        }
        Net.post(url, requestBody, headerMap ?: emptyMap(), callback = callBack)
    }

    /**
     * Sends a GET to the user host with oaid, appId and pkgId as the only query parameters.
     */
    fun register(callback: MCallbackNet<UserRegister>) {
        val startTime = MTime.getElapsedRealtime()
        val map = mutableMapOf<String, String>()
        map["oaid"] = BaseApp.appInfo.oaid()
        map["appId"] = BaseApp.appInfo.appId()
        map["pkgId"] = BaseApp.appInfo.pkgId()
        val url = NetHost.hostUser() + "/bp/user/register"
        val callBack = object : INetCallback<UserRegister> {
            override fun onSuccess(t: UserRegister) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback.onSuccess(t)
            }

            override fun onFailed(code: Int, message: String) {
                callback.onFailed(code, message)
            }
        }
        Net.get(url, map, callback = callBack)
    }

    /**
     * Sends a GET to the user host whose query map is empty, so this method adds no parameters of
     * its own.
     */
    fun unregisterUser(callback: MCallbackNet<UnregisterResult>) {
        val startTime = MTime.getElapsedRealtime()
        val map = mutableMapOf<String, String>()
        val url = NetHost.hostUser() + "/bp/user/cancelUser"
        val callBack = object : INetCallback<UnregisterResult> {
            override fun onSuccess(t: UnregisterResult) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback.onSuccess(t)
            }

            override fun onFailed(code: Int, message: String) {
                callback.onFailed(code, message)
            }
        }
        Net.get(url, map, callback = callBack)
    }

    /**
     * A null wechatCode is still sent, as an empty authCode, rather than dropped from the query.
     */
    fun bindWechat(wechatCode: String?, callback: MCallbackNet<BindWechat>?) {
        val startTime = MTime.getElapsedRealtime()
        val map = mutableMapOf<String, String>()
        map["oaid"] = BaseApp.appInfo.oaid()
        map["appId"] = BaseApp.appInfo.appId()
        map["pkgId"] = BaseApp.appInfo.pkgId()
        map["authCode"] = wechatCode ?: ""
        val url = NetHost.hostUser() + "/bp/user/bindOrLoginByWechat"
        val callBack = object : INetCallback<BindWechat> {
            override fun onSuccess(t: BindWechat) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback?.onSuccess(t)
            }

            override fun onFailed(code: Int, message: String) {
                callback?.onFailed(code, message)
            }
        }
        Net.get(url, map, callback = callBack)
    }

    /**
     * Sends a GET with app and device fields; mac is always empty, version comes from appVersion
     * and ocpcDeviceId from deviceId.
     */
    fun checkRealName(callback: MCallbackNet<RealNameShowCheck>) {
        val startTime = MTime.getElapsedRealtime()
        val map = mutableMapOf<String, String>()
        map["product"] = BaseApp.appInfo.product()
        map["mac"] = ""
        map["os"] = BaseApp.appInfo.os()
        map["oaid"] = BaseApp.appInfo.oaid()
        map["appId"] = BaseApp.appInfo.appId()
        map["pkgId"] = BaseApp.appInfo.pkgId()
        map["version"] = BaseApp.appInfo.appVersion()
        map["channel"] = BaseApp.appInfo.channel()
        map["androidId"] = BaseApp.appInfo.androidId()
        map["ocpcDeviceId"] = BaseApp.appInfo.deviceId()
        val url = NetHost.hostBpApi() + NetHost.serverPrefix + "/real/name"
        val callBack = object : INetCallback<RealNameShowCheck> {
            override fun onSuccess(t: RealNameShowCheck) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback.onSuccess(t)
            }

            override fun onFailed(code: Int, message: String) {
                callback.onFailed(code, message)
            }
        }
        Net.get(url, map, callback = callBack)
    }

    /**
     * Posts the user's name and ID number as JSON together with appId and the cached userId; this
     * path does not use NetHost.serverPrefix, unlike checkRealName.
     */
    fun checkIdentityAuth(
        name: String,
        idNumber: String,
        callback: MCallbackNet<RealNameAuthResult>
    ) {
        val startTime = MTime.getElapsedRealtime()
        val map = mutableMapOf<String, String>()
        map["appId"] = BaseApp.appInfo.appId()
        map["userId"] = AppCache.User.userId
        map["userName"] = name
        map["cardNumber"] = idNumber
        val url = NetHost.hostBpApi() + "/bp-extra-service/cert/match"
        val callBack = object : INetCallback<RealNameAuthResult> {
            override fun onSuccess(t: RealNameAuthResult) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback.onSuccess(t)
            }

            override fun onFailed(code: Int, message: String) {
                callback.onFailed(code, message)
            }
        }
        // JSONObject(map).toString() turns the four string entries into one flat JSON object, for
        // example {"appId":"a","userId":"u","userName":"n","cardNumber":"c"}.
        Net.post(url, JSONObject(map).toString().toRequestBody("application/json".toMediaTypeOrNull()),
            callback = callBack)
    }

    /**
     * Each of the four group branches sends the same GET with an empty query, and the first check
     * that holds wins; when none of them holds, no request is sent and the callback is never
     * called, so a caller waiting on it gets no answer.
     */
    fun getCommonConfig(callback: MCallbackNet<CommonConfig>) {
        val startTime = MTime.getElapsedRealtime()
        val map = mutableMapOf<String, String>()
        if (GroupUtils.isG1()) {
            val url = NetHost.hostBpApi() + NetHost.serverPrefix + "/app/common"
            val callBack = object : INetCallback<CommonConfig> {
                override fun onSuccess(t: CommonConfig) {
                    val cost = MTime.getElapsedRealtime() - startTime
                    callback.onSuccess(t)
                }

                override fun onFailed(code: Int, message: String) {
                    callback.onFailed(code, message)
                }
            }
            Net.get(url, map, callback = callBack)
        } else if (GroupUtils.isG5()) {
            val url = NetHost.hostBpApi() + NetHost.serverPrefix + "/app/common"
            val callBack = object : INetCallback<CommonConfig> {
                override fun onSuccess(t: CommonConfig) {
                    val cost = MTime.getElapsedRealtime() - startTime
                    callback.onSuccess(t)
                }

                override fun onFailed(code: Int, message: String) {
                    callback.onFailed(code, message)
                }
            }
            Net.get(url, map, callback = callBack)
        } else if (GroupUtils.isG7()) {
            val url = NetHost.hostBpApi() + NetHost.serverPrefix + "/app/common"
            val callBack = object : INetCallback<CommonConfig> {
                override fun onSuccess(t: CommonConfig) {
                    val cost = MTime.getElapsedRealtime() - startTime
                    callback.onSuccess(t)
                }

                override fun onFailed(code: Int, message: String) {
                    callback.onFailed(code, message)
                }
            }
            Net.get(url, map, callback = callBack)
        } else if (GroupUtils.isG10()) {
            val url = NetHost.hostBpApi() + NetHost.serverPrefix + "/app/common"
            val callBack = object : INetCallback<CommonConfig> {
                override fun onSuccess(t: CommonConfig) {
                    val cost = MTime.getElapsedRealtime() - startTime
                    callback.onSuccess(t)
                }

                override fun onFailed(code: Int, message: String) {
                    callback.onFailed(code, message)
                }
            }
            Net.get(url, map, callback = callBack)
        }
    }

    /**
     * Copies every entry of mapParam into a string map using toString(), then writes oaid, sign,
     * appId and pkgId; those fixed keys overwrite any caller entry with the same name, so a
     * mapParam holding oaid=x still sends the app's own oaid.
     */
    fun reportLookVideo(
        sign: String,
        mapParam: ArrayMap<String, Any>,
        callback: MCallbackNet<Boolean>
    ) {
        val startTime = MTime.getElapsedRealtime()
        val map = mutableMapOf<String, String>()
        mapParam.forEach {
            map[it.key] = it.value.toString()
        }
        map["oaid"] = BaseApp.appInfo.oaid()
        map["sign"] = sign
        map["appId"] = BaseApp.appInfo.appId()
        map["pkgId"] = BaseApp.appInfo.pkgId()
        val url = NetHost.hostBpApi() + NetHost.serverPrefix + "/ad/lookVideo"
        // The payload is typed Any so that any response body is accepted; it is ignored and
        // success is reported as true.
        val callBack: INetCallback<Any> = object : INetCallback<Any> {
            override fun onSuccess(t: Any) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback.onSuccess(true)
            }

            override fun onFailed(code: Int, message: String) {
                callback.onFailed(code, message)
            }
        }
        Net.get(url, map, callback = callBack)
    }

    /**
     * Unlike reportLookVideo, this call sends sign as a request header and sends only position and
     * adType as query values.
     */
    fun reportLookVideoG5(
        sign: String,
        position: Int,
        adType: Int,
        callback: MCallbackNet<AdReward>
    ) {
        val startTime = MTime.getElapsedRealtime()
        val queryMap = mutableMapOf<String, String>()
        queryMap["position"] = position.toString()
        queryMap["adType"] = adType.toString()
        val headerMap = mutableMapOf<String, String>()
        headerMap["sign"] = sign
        val url = NetHost.hostBpApi() + NetHost.serverPrefix + "/look/ad/video"
        val callBack = object : INetCallback<AdReward> {
            override fun onSuccess(t: AdReward) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback.onSuccess(t)
            }

            override fun onFailed(code: Int, message: String) {
                callback.onFailed(code, message)
            }
        }
        // The third positional argument carries headerMap, which holds the sign header.
        Net.get(url, queryMap, headerMap, callback = callBack)
    }

    /**
     * Sends a GET to the Asa host with fixed query values (videoType 1, dsp toutiao, recentDayNum
     * 100) and productName taken from appName() rather than product().
     */
    fun getClipData(callback: MCallbackNet<ClipVideoData>) {
        val startTime = MTime.getElapsedRealtime()
        val map = mutableMapOf<String, String>()
        map["productName"] = BaseApp.appInfo.appName()
        map["videoType"] = "1"
        map["dsp"] = "toutiao"
        map["recentDayNum"] = "100"
        val url = NetHost.hostAsa() + "/videoMaterial/getRandomVideo"
        val callBack = object : INetCallback<ClipVideoData> {
            override fun onSuccess(t: ClipVideoData) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback.onSuccess(t)
            }

            override fun onFailed(code: Int, message: String) {
                callback.onFailed(code, message)
            }
        }
        Net.get(url, map, callback = callBack)
    }

    /**
     * Posts registerId with product, os, oaid, appId and androidId as JSON to the push host; any
     * successful response is reported to the caller as true.
     */
    fun saveRegisterId(registerId: String, callback: MCallbackNet<Boolean>) {
        val startTime = MTime.getElapsedRealtime()
        val map = mutableMapOf<String, String>()
        map["registerId"] = registerId
        map["product"] = BaseApp.appInfo.product()
        map["os"] = BaseApp.appInfo.os()
        map["oaid"] = BaseApp.appInfo.oaid()
        map["appId"] = BaseApp.appInfo.appId()
        map["androidId"] = BaseApp.appInfo.androidId()
        val url = NetHost.hostOppoPush() + "/push/message/saveRegisterId"
        val callBack: INetCallback<Any> = object : INetCallback<Any> {
            override fun onSuccess(t: Any) {
                val cost = MTime.getElapsedRealtime() - startTime
                callback.onSuccess(true)
            }

            override fun onFailed(code: Int, message: String) {
                callback.onFailed(code, message)
            }
        }
        Net.post(
            url,
            JSONObject(map).toString().toRequestBody("application/json".toMediaTypeOrNull()),
            callback = callBack
        )
    }

    /**
     * Builds a new map on every call and reads VPN and emulator state at that moment, so repeated
     * calls can return different isVp and isEmulator values.
     */
    private fun getParamMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map["product"] = BaseApp.appInfo.product()
        map["isVp"] = MTool.useVpn().toString()                                    //是否使用VPN
        map["isEmulator"] = MEmulator.isEmulator().toString()        //是否是模拟器
        map["appVersion"] = BaseApp.appInfo.appVersion()
        map["sdkVersion"] = BuildConfigBase.AD_SDK_VERSION_NAME
        map["channel"] = BaseApp.appInfo.channel()
        map["oaid"] = BaseApp.appInfo.oaid()
        map["androidId"] = BaseApp.appInfo.androidId()
        return map
    }

    /**
     * 广告功能数据上报
     */
    fun reportAdStat(
        adTypeCode: Int,
        adStepCode: Int,
        adType: String = "-1",
        posId: String = "-1"
    ) {
        // Any exception thrown while building or sending the report is printed and swallowed, so
        // ad code that calls this never sees a failure from it.
        try {
            if (reportAdStatList.contains(BaseApp.appInfo.product())) {
                val map = mutableMapOf<String, String>()
                // For example, version 1.2.0, product p, channel c, adTypeCode 3, adStepCode 1,
                // pid 4321 and one visible process 4321 give
                // 1.2.0_p_c_3_1_4321_process:4321_network:true.
                map["type"] =
                    BaseApp.appInfo.appVersion() +
                            "_" + BaseApp.appInfo.product() +
                            "_" + BaseApp.appInfo.channel() +
                            "_" + adTypeCode +
                            "_" + adStepCode +
                            "_" + Process.myPid() +
                            "_process:" + getProcessId() +
                            "_network:" + MTool.isNetworkAvailable()
                // When the Sensors SDK reports itself disabled, diagnostics are appended after an
                // @: the local and remote disable flags read through reflection, the class name of
                // the shared instance, whether that instance is the empty implementation, and the
                // config options' disable flag, null state and class name; each getConfigOptions
                // read is checked for null first.
                if (SensorsDataAPI.isSDKDisabled()) {
                    map["type"] =
                        map["type"] +
                                "@local:" + isSDKDisableByLocal() +
                                "_remote:" + isSDKDisabledByRemote() +
                                "_name:" + SensorsDataAPI.sharedInstance().javaClass.kotlin.simpleName +
                                "_instance:" + (SensorsDataAPI.sharedInstance() is SensorsDataAPIEmptyImplementation) +
                                "_isDisableSDK:" + (SensorsDataAPI.getConfigOptions() != null && SensorsDataAPI.getConfigOptions().isDisableSDK) +
                                "_isNull:" + (SensorsDataAPI.getConfigOptions() == null) +
                                "_option:" + (if (SensorsDataAPI.getConfigOptions() != null) SensorsDataAPI.getConfigOptions().javaClass.kotlin.simpleName else "null")
                }
                // posId and adType fall back to "-1" when the caller leaves them out.
                map["userId"] = AppCache.User.userId
                map["posId"] = posId
                map["adType"] = adType
                MLog.d("reportAdStat " + map["type"])
                val url = NetHost.hostSAPI() + "/client/test/record"
                // 上报结果不做处理
                val callBack = object : INetCallback<Any> {
                    override fun onSuccess(t: Any) {
                    }

                    override fun onFailed(code: Int, message: String) {
                    }
                }
                Net.post(url, JSONObject(map).toString().toRequestBody("application/json".toMediaTypeOrNull()), callback = callBack)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up the static isSDKDisableByLocal on AbstractSensorsDataAPI by reflection, makes it
     * accessible and invokes it with a null receiver; the four caught reflection errors are
     * printed and lead to false, so false means either not disabled or not checkable.
     */
    fun isSDKDisableByLocal(): Boolean {
        try {
            val cls = Class.forName("com.sensorsdata.analytics.android.sdk.AbstractSensorsDataAPI")
            val method = cls.getDeclaredMethod("isSDKDisableByLocal")
            method.isAccessible = true
            val result = method.invoke(null) as Boolean
            MLog.d("是否被本地禁用:$result")
            return result
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Works like isSDKDisableByLocal but calls isSDKDisabledByRemote; it also returns false after
     * any of the four caught reflection errors.
     */
    fun isSDKDisabledByRemote(): Boolean {
        try {
            val cls = Class.forName("com.sensorsdata.analytics.android.sdk.AbstractSensorsDataAPI")
            val method = cls.getDeclaredMethod("isSDKDisabledByRemote")
            method.isAccessible = true
            val result = method.invoke(null) as Boolean
            MLog.d("是否被远程禁用:$result")
            return result
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Joins the pids of the running app processes visible to ActivityManager with no separator, so
     * pids 1234 and 5678 give "12345678". A null list gives an empty string, and an exception
     * appends its message after any pids already written.
     */
    fun getProcessId(): String {
        val sb = StringBuilder()
        try {
            val mActivityManager =
                BaseApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processList = mActivityManager.runningAppProcesses
            if (processList != null) {
                for (process in processList) {
                    if (process != null) {
                        sb.append(process.pid)
                    }
                }
            }
        } catch (e: Exception) {
            sb.append(e.message)
        }
        return sb.toString()
    }
}
