package com.pririrex.monitor.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel

object TanxJsonUtil {
    private val gson = Gson()

    fun encodeMonitorModels(models: List<TanxMonitorSingleUrlModel>): String = gson.toJson(models)

    fun decodeMonitorModels(json: String): List<TanxMonitorSingleUrlModel>? = try {
        gson.fromJson(json, object : TypeToken<List<TanxMonitorSingleUrlModel>>() {}.type)
    } catch (e: Exception) {
        null
    }

    fun encodeStringSet(set: Set<String>): String = gson.toJson(set)

    fun decodeStringSet(json: String): Set<String> = try {
        gson.fromJson(json, object : TypeToken<Set<String>>() {}.type) ?: emptySet()
    } catch (e: Exception) {
        emptySet()
    }
}
