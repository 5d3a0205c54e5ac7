/*
 * A Retrofit interface for GET and POST calls to a full address given with each call, with
 * optional extra headers. Each call returns the raw body as an Observable of String, which the
 * scalars converter set up in RetrofitUtil makes possible.
 */
package com.velvidex.base.library.net.base

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface NetService {

    @GET
    fun get(
        @Url url: String,
        @QueryMap queryMap: Map<String, String>,
        @HeaderMap headerMap: Map<String, String> = emptyMap()
    ): Observable<String>

    @POST
    fun post(
        @Url url: String,
        @Body body: RequestBody,
        @HeaderMap headerMap: Map<String, String> = emptyMap()
    ): Observable<String>

}
