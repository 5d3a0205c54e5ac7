/*
 * Wraps the default MMKV instance in typed put and get methods keyed by string. Each put forwards
 * expire to MMKV's per-key expiration, where the default 0 means the value does not expire.
 */
package com.velvidex.base.library.tool

import android.os.Parcelable
import com.tencent.mmkv.MMKV

/**
 * Global key-value storage backed by MMKV.
 */
object MStore {
    /**
     * MMKV must be initialized before MStore is first accessed, because defaultMMKV is called when
     * this object loads.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()

    fun putInt(key: String, value: Int, expire: Int = 0) {
        mmkv.encode(key, value, expire)
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return mmkv.decodeInt(key, defaultValue)
    }

    fun putLong(key: String, value: Long, expire: Int = 0) {
        mmkv.encode(key, value, expire)
    }

    fun getLong(key: String, defaultValue: Long = 0): Long {
        return mmkv.decodeLong(key, defaultValue)
    }

    fun putString(key: String, value: String, expire: Int = 0) {
        mmkv.encode(key, value, expire)
    }

    fun getString(key: String, defaultValue: String = ""): String {
        // A missing key yields defaultValue, and a null from MMKV collapses to an empty string, so
        // callers never see null.
        return mmkv.decodeString(key, defaultValue) ?: ""
    }

    fun putBoolean(key: String, value: Boolean, expire: Int = 0) {
        mmkv.encode(key, value, expire)
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.decodeBool(key, defaultValue)
    }

    fun <T : Parcelable> putParcelable(key: String, value: T, expire: Int = 0) {
        MMKV.defaultMMKV().encode(key, value, expire)
    }

    fun <T : Parcelable> getParcelable(key: String, clazz: Class<T>): T? {
        // Returns null when the key is absent.
        return MMKV.defaultMMKV().decodeParcelable(key, clazz)
    }

    fun remove(key: String) {
        mmkv.removeValueForKey(key)
    }

    fun clearAll() {
        // Wipes every key in the default instance, including the OAID and Android ID cached by
        // MDevice.
        mmkv.clearAll()
    }
}
