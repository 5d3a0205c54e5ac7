/*
 * Sends GET and POST requests through one shared service, then hands each resulting observable,
 * with an observer chosen by the method, to RxUtil.rx. Null query, body or header maps are
 * replaced by empty maps, and the overloads without a header argument send no headers. The
 * map-based POSTs turn the map into a JSON object body. If the service returns null, the request
 * is dropped and the callback is never invoked.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetService
import com.velvidex.base.library.net.base.RetrofitUtil
import com.velvidex.base.library.net.base.RxUtil
import io.reactivex.Observer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object Net {
  const val TAG = "HttpRequest"

  /**
   * Created once, when Net is first used, and shared by every request method.
   */
  val privateService = RetrofitUtil.mInstance.getService(NetService::class.java)


  /**
   * The reified T lets T::class reach the observer, while the other overloads use T only for
   * typing.
   */
  inline fun <reified T : Any> get(url: String, queryMap: Map<String, String>?, headerMap: Map<String, String>?,
      callback: INetCallback<T>?) {
    val observable = privateService.get(url, queryMap ?: emptyMap(), headerMap ?: emptyMap())

    if (observable != null) {
      RxUtil.rx(observable, NetGetObserver(callback, url, T::class) as Observer<in Any>)
    }
  }

  fun <T> post(url: String, bodyMap: Map<String, String>?, callBack: INetCallback<T>?,
      headerMap: Map<String, String>? = null) {
    // A map such as a=1 becomes the body {"a":"1"} with content type application/json, and a null
    // map sends {}.
    val requestBody =
        JSONObject(bodyMap ?: emptyMap<String, String>()).toString().toRequestBody(
            contentType = "application/json".toMediaTypeOrNull())
    val observable = privateService.post(url, requestBody, headerMap ?: emptyMap())

    if (observable != null) {
      RxUtil.rx(observable, NetPostObserver(callBack as? INetCallback<Any>, url) as Observer<in Any>)
    }
  }

  inline fun <reified T : Any> post(url: String, requestBody: RequestBody, headerMap: Map<String, String>?,
      callback: INetCallback<T>?) {
    val observable = privateService.post(url, requestBody, headerMap ?: emptyMap())

    if (observable != null) {
      RxUtil.rx(observable, NetPostBodyObserver(callback, url))
    }
  }

  inline fun <reified T : Any> get(url: String, map: Map<String, String>?, callback: INetCallback<T>?) {
    val observable = privateService.get(url, map ?: emptyMap(), emptyMap())

    if (observable != null) {
      RxUtil.rx(observable, NetGetDefaultObserver(callback, url) as Observer<in Any>)
    }
  }

  inline fun <reified T : Any> post(url: String, map: Map<String, String>?, callback: INetCallback<T>?) {
    val requestBody = JSONObject(map ?: emptyMap<String, String>()).toString().toRequestBody(
        contentType = "application/json".toMediaTypeOrNull())

    val observable = privateService.post(url, requestBody, emptyMap())

    if (observable != null) {
      RxUtil.rx(observable, NetPostDefaultObserver(callback, url))
    }
  }

  /**
   * Sends the caller-built body as it is, with no headers.
   */
  inline fun <reified T : Any> post(url: String, requestBody: RequestBody, callback: INetCallback<T>?) {
    val observable = privateService.post(url, requestBody, emptyMap())

    if (observable != null) {
      RxUtil.rx(observable, NetPostDefaultBodyObserver(callback, url))
    }
  }
}
