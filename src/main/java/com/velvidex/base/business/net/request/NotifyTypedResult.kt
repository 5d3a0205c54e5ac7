package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.net.request.deliverBoolean
import com.velvidex.base.business.base.net.request.deliverJsonObject
import com.velvidex.base.business.base.net.request.deliverString
import com.velvidex.base.library.net.base.INetCallback

fun <T> deliverJsonObjectResult(callback: INetCallback<T>?, data: String) = deliverJsonObject(callback, data)
fun <T> deliverStringResult(callback: INetCallback<T>?, data: String) = deliverString(callback, data)
fun <T> deliverBooleanResult(callback: INetCallback<T>?) = deliverBoolean(callback)

internal fun <T> notifyJsonResult(callback: INetCallback<T>?, data: String) = deliverJsonObject(callback, data)
internal fun <T> notifyStringResult(callback: INetCallback<T>?, data: String) = deliverString(callback, data)
internal fun <T> notifyBooleanResult(callback: INetCallback<T>?) = deliverBoolean(callback)

internal fun <T> notifyJsonSuccess(callback: INetCallback<T>?, data: String) = deliverJsonObject(callback, data)
internal fun <T> notifyStringSuccess(callback: INetCallback<T>?, data: String) = deliverString(callback, data)
internal fun <T> notifyBooleanSuccess(callback: INetCallback<T>?) = deliverBoolean(callback)
