package com.velvidex.b.base.tool

import com.google.gson.Gson
import org.json.JSONObject

/**
 * A new Gson is created per call; any parse exception yields null instead of being thrown.
 */
object FormatUtils {

    /** JSON 对象转实体, 为空或格式不符时返回 null */
    fun <T> jsonObjectToEntity(json: JSONObject?, clazz: Class<T>): T? =
        json?.let { runCatching { Gson().fromJson(it.toString(), clazz) }.getOrNull() }
}
