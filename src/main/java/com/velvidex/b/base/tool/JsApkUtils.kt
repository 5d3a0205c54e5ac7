/*
 * Bridges H5 page requests to open or install ad-sourced apps into native Android calls, and
 * reports each outcome back to the page. openApp and installApp both parse a JSON request into an
 * ApkEntity, accept only the CSJ source, act, record a stat and answer on their own callback name
 * through notifyRet. installApp also stores appName-to-package pairs in pkgMap, and notifyOpenApp
 * reads them, so an app is reported as installed only after installApp has seen it in the same
 * process.
 */
package com.velvidex.b.base.tool

import android.content.Intent
import android.os.Bundle
import com.meltezo.base.sdk.ad.MixAdCacheManager
import com.meltezo.base.sdk.ad.model.ApkEntity
import com.velvidex.b.base.js.call.JsEntity
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import org.json.JSONException
import org.json.JSONObject

object JsApkUtils {

    private const val TAG = "JsApkUtils"

    /** AppName to PkgName */
    private val pkgMap = mutableMapOf<String, String>()

    /**
     * Sends the entity on "common#notify_app_installed" with pkgName replaced by the package
     * installApp recorded for its appName; the entity is changed in place. A null entity, or an
     * appName installApp never stored, is only logged and the page gets no message.
     */
    fun notifyOpenApp(apkEntity: ApkEntity?) {
        if (apkEntity == null) {
            MLog.e(TAG, "notifyOpenApp: apkEntity is null")
            return
        }
        if (pkgMap.containsKey(apkEntity.appName)) {
            val packageName = pkgMap[apkEntity.appName] ?: ""
            MLog.d(TAG, "notifyOpenApp: packageName = $packageName")
            apkEntity.pkgName = packageName
            notifyApkEntity("common#notify_app_installed", apkEntity)
        } else {
            MLog.e(TAG, "notifyOpenApp: appName not found in pkgMap")
        }
    }

    /**
     * 响应 h5 调用 common#open_app 打开app
     *
     * @param params 参数为 #ApkEntity
     */
    @Throws(JSONException::class)
    fun openApp(params: String?) {
        // A null params becomes an empty string, which JSONObject rejects with JSONException. That
        // exception leaves the method, so the page gets no callback. A missing or non-object
        // "params" falls back to an empty object.
        val paramsObj = JSONObject(params.orEmpty()).run {
            optJSONObject("params")
        } ?: JSONObject()

        // base64Str is read as a nested JSON object, giving null when the key is absent or holds
        // another type.
        val base64str = paramsObj.run {
            optJSONObject("base64Str")
        }
        val apkEntity =
            FormatUtils.jsonObjectToEntity(base64str, ApkEntity::class.java)
        if (apkEntity == null) {
            MLog.e(TAG, "openApp: Obj is null")
            notifyRet("common#open_app#callback", JsEntity.RetCode.ERROR, "Obj is null")
            return
        }
        MLog.d(TAG, "openApp: Obj = $apkEntity")

        // Only CSJ entities go on; any other apkFrom answers UNKNOWN before anything is launched.
        when (apkEntity.apkFrom) {
            ApkEntity.ApkFrom.CSJ -> {}
            else -> {
                MLog.e(TAG, "openApp: apkFrom is not impl")
                notifyRet("common#open_app#callback", JsEntity.RetCode.UNKNOWN, "apkFrom is not impl")
                return
            }
        }

        try {
            // NEW_TASK lets the start run from a non-Activity context. CLEAR_TASK, which works
            // only with NEW_TASK, empties any existing task of that app so it reopens at its
            // launch screen.
            val intent =
                BaseApp.instance.packageManager.getLaunchIntentForPackage(apkEntity.pkgName)?.apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            // Any exception from the launch is answered as ERROR with the package name, and the
            // open_app_finish stat is skipped.
            BaseApp.instance.startActivity(intent)
        } catch (e: Exception) {
            MLog.e(TAG, "openAppByPackageName-exception: ${apkEntity.pkgName}, $e")
            notifyRet("common#open_app#callback", JsEntity.RetCode.ERROR, "exception: ${apkEntity.pkgName}, $e")
            return
        }
        MStatNew.hitApkByAd("open_app_finish", apkEntity)
        notifyRet("common#open_app#callback", JsEntity.RetCode.SUCCESS, "")
    }

    /**
     * 响应 h5 调用 common#install_app 安装app
     *
     * @param params 参数为 #ApkEntity
     */
    @Throws(JSONException::class)
    fun installApp(params: String?) {
        // Parsing and the CSJ check mirror openApp, including the uncaught JSONException on a null
        // or malformed params string.
        val paramsObj = JSONObject(params.orEmpty()).run {
            optJSONObject("params")
        } ?: JSONObject()

        val base64str = paramsObj.run {
            optJSONObject("base64Str")
        }
        val apkEntity =
            FormatUtils.jsonObjectToEntity(base64str, ApkEntity::class.java)
        if (apkEntity == null) {
            MLog.e(TAG, "installApp: Obj is null")
            notifyRet("common#install_app#callback", JsEntity.RetCode.ERROR, "Obj is null")
            return
        }
        MLog.d(TAG, "installApp: Obj = $apkEntity")

        when (apkEntity.apkFrom) {
            ApkEntity.ApkFrom.CSJ -> {}
            else -> {
                MLog.e(TAG, "installApp: apkFrom is not impl")
                notifyRet("common#install_app#callback", JsEntity.RetCode.UNKNOWN, "apkFrom is not impl")
                return
            }
        }

        try {
            val csjObj = apkEntity.csjObj
            // The pkgMap entry is written before decodeEventToken runs, so it remains even if
            // token decoding or installAppByAd throws. A repeated appName overwrites the earlier
            // package. For example, appName "Foo" with package "com.foo" lets a later
            // notifyOpenApp for "Foo" send pkgName "com.foo".
            val params = Bundle().apply {
                putInt("event_id", csjObj.eventId)
                putInt("event_type", 101)
                putString("package_name", csjObj.packageName)
                pkgMap[csjObj.appName] = csjObj.packageName
                putString("event_token", csjObj.decodeEventToken())
            }
            // SUCCESS follows only when installAppByAd and the stat return without throwing;
            // otherwise the page gets ERROR.
            MixAdCacheManager.getInstance().installAppByAd(params)
            MStatNew.hitApkByAd("install_by_user", apkEntity)
        } catch (e: Exception) {
            MLog.e(TAG, "installApp: Exception :$e")
            notifyRet("common#install_app#callback", JsEntity.RetCode.ERROR, "Exception: $e")
            return
        }
        notifyRet("common#install_app#callback", JsEntity.RetCode.SUCCESS, "")
    }

    /**
     * The page receives msg and the numeric code under func. The G5 callback carries them when
     * GroupUtils.isG5() holds, and the G1710 JS call carries them otherwise.
     */
    private fun notifyRet(func: String, code: JsEntity.RetCode, msg: String) {
        if (GroupUtils.isG5()) {
            NativeCallJs.G5.callback(JsEntity.ResultEntity(msg, code.value), func)
        } else {
            NativeCallJs.G1710.callJsFunction(JsEntity.ResultEntity(msg, code.value), func)
        }
    }

    /**
     * Uses the same channel choice as notifyRet, but sends the whole ApkEntity wrapped in a
     * CommonEntity.
     */
    fun notifyApkEntity(func: String, apkEntity: ApkEntity) {
        if (GroupUtils.isG5()) {
            NativeCallJs.G5.callback(JsEntity.CommonEntity(apkEntity), func)
        } else {
            NativeCallJs.G1710.callJsFunction(JsEntity.CommonEntity(apkEntity), func)
        }
    }

}
