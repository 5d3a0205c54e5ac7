/*
 * Reads the Android ID and the OAID and caches both in MStore, so later launches reuse the stored
 * values instead of querying again. init looks up the Android ID synchronously first, then
 * resolves the OAID through the DeviceID library's IGetter callback. callBack fires once the OAID
 * is cached, found in the cache, or given up on. The getters only read the cache, so they return
 * an empty string until a value has been stored.
 */
package com.velvidex.base.library.tool

import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

object MDevice {

    private const val TAG = "MDevice"
    private const val STORE_KEY_OAID = "store_key_oaid"
    private const val STORE_KEY_ANDROID_ID = "store_key_android_id"

    // 是否初始化了android id
    private var androidIdInited = false
    // 是否初始化了oaid
    private var oaidInited = false
    /**
     * Allows up to three retries after the first failure, so at most four OAID lookups per
     * process, because retryGetOaidCount is never reset.
     */
    private const val MAX_RETRY_GET_OAID_COUNT = 3
    private var retryGetOaidCount = 0

    fun init(callBack: MCallBackProcess) {
        initAndroidId()
        initOaid(callBack)
    }

    private fun initOaid(callBack: MCallBackProcess) {
        oaidInited = true
        val oaid = MStore.getString(STORE_KEY_OAID)
        // A cached OAID completes the callback immediately and skips the library lookup.
        if (oaid.isNotBlank()) {
            MLog.d(TAG, "oaid：$oaid")
            callBack.onProcessComplete()
            return
        }

        DeviceID.supportedOAID(BaseApp.instance)

        DeviceID.getOAID(BaseApp.instance, object : IGetter {
            override fun onOAIDGetComplete(result: String) {
                if (result.isBlank()) {
                    onOAIDGetError(Exception("oaid empty"))
                } else {
                    MLog.e("oaid init success oaid：$result")
                    MStore.putString(STORE_KEY_OAID, result)
                    callBack.onProcessComplete()
                }
            }

            override fun onOAIDGetError(error: Exception) {
                // Retrying calls init, which also reruns the Android ID step; a cached Android ID
                // is only logged there.
                if (retryGetOaidCount < MAX_RETRY_GET_OAID_COUNT) {
                    retryGetOaidCount++
                    init(callBack)
                } else {
                    MLog.e("oaid init failed")
                    MStatNew.hitGetOaidFailed("oaid init failed")
                    // The callback still completes after the final failure, so callers proceed
                    // with getOaid returning an empty string.
                    callBack.onProcessComplete()
                }
            }
        })
    }

    private fun initAndroidId() {
        androidIdInited = true
        val androidId = MStore.getString(STORE_KEY_ANDROID_ID)
        if (androidId.isNotBlank()) {
            MLog.d(TAG, "androidId：$androidId")
        } else {
            DeviceID.getAndroidID(BaseApp.instance).run {
                // A null or blank Android ID is reported but not stored, so the next init queries
                // again.
                if (this.isNullOrBlank()) {
                    MLog.d(TAG, "androidId init failed")
                    MStatNew.hitGetAndroidIdFailed("androidId init failed")
                } else {
                    MStore.putString(STORE_KEY_ANDROID_ID, this)
                    MLog.d(TAG, "androidId init success androidId：$this")
                }
            }
        }
    }

    fun getOaid(): String {
        return MStore.getString(STORE_KEY_OAID)
    }

    fun getAndroidId(): String {
        return MStore.getString(STORE_KEY_ANDROID_ID)
    }
}
