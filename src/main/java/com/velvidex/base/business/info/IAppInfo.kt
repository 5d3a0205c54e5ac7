/*
 * Declares read-only app, build and device facts an implementer exposes: login state, ids, version
 * name and code, channel and flavor, lock flags, keys and secrets, and two JSONObject configs.
 */
package com.velvidex.base.business.info

import org.json.JSONObject

interface IAppInfo {
    fun isLogin(): Boolean
    fun wxAppId(): String
    fun appId(): String
    fun appName(): String
    fun appVersion(): String
    fun appVersionCode(): Int

    fun containA(): Boolean
    fun jsKeyG10(): String
    fun showPrivacyConfirm(): Boolean
    fun showGuestLoginButton(): Boolean
    /**
     * companyName and buglyId are the only nullable results here, so callers must handle null for
     * them.
     */
    fun companyName() : String?

    //基础---------------------------------
    fun os(): String
    fun buglyId(): String?
    fun isDebug(): Boolean
    fun channel(): String
    fun flavor(): String
    fun isLock(): Boolean
    fun isLockTwo(): Boolean
    fun isLockOne(): Boolean
    fun deviceId(): String
    fun androidId(): String
    fun oaid(): String
    fun publicKeyG1(): String
    fun product(): String
    fun adSdkVersion(): String
    fun gameType(): String
    fun getOppoSecret(): String
    fun getOppoKey(): String
    fun applicationId(): String
    fun marketChannelUi(): String
    fun pkgId(): String
    fun keFuId(): String
    fun group(): String
    fun getJsPrams(): JSONObject
    fun getAppShellConfig(): JSONObject
}
