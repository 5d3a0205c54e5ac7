@file:Suppress("UNCHECKED_CAST")

package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

// Success delivery by result type: JSONObject, String, Boolean (true), Any (the data as it came)
fun <T> deliverJsonObject(listener: INetCallback<T>?, data: String) = listener?.onSuccess(JSONObject(data) as T)

fun <T> deliverString(listener: INetCallback<T>?, data: String) = listener?.onSuccess(data as T)

fun <T> deliverBoolean(listener: INetCallback<T>?) = listener?.onSuccess(true as T)

fun <T> deliverObject(listener: INetCallback<T>?, data: String) = deliverString(listener, data)
