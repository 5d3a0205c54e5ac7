/*
 * Retrofit endpoints for the ad backend. Each takes a full or relative URL per call and emits the
 * parsed response as an RxJava Observable.
 */
package com.meltezo.adv2.loader;

import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.InnerDiyLockAdConfig;
import com.meltezo.adv2.model.task.HttpGlobalParamsBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SdkAdApiService {

    /**
     * The four POST calls send the map as form fields and pass accessKey as a header; Retrofit
     * rejects a null map value, which Params.put never stores.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse> getAd(@Url String url, @FieldMap Map<String, Object> fieldNames, @Header("accessKey") String accessKey);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse> config(@Url String url, @FieldMap Map<String, Object> fieldNames, @Header("accessKey") String accessKey);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse<InnerDiyLockAdConfig>> diyLockAd(@Url String url, @FieldMap Map<String, Object> fieldNames, @Header("accessKey") String accessKey);

    @FormUrlEncoded
    @POST
    Observable<HttpGlobalParamsBean> getGlobalParams(@Url String url, @FieldMap Map<String, Object> fieldNames, @Header("accessKey") String accessKey);


    /**
     * Plain GET with per-call headers; the body is parsed into a map.
     */
    @GET
    Observable<HashMap<String, Object>> getRequest(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Sends only the headers that the client's interceptors add.
     */
    @GET()
    Observable<Object> gdtBidApi(@Url String url);


}
