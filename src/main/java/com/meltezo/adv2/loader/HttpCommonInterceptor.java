/*
 * OkHttp interceptor that puts shared parameters on every request: each body-map entry becomes a
 * URL query parameter and each header-map entry a header. The useProxy and adSign entries are
 * refreshed only after the request is built, so new values reach later requests only.
 */
package com.meltezo.adv2.loader;

import android.util.Log;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.utils.MD5Utils;
import com.meltezo.adv2.utils.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCommonInterceptor implements Interceptor {


    private Map<String, String> mHeaderParamsMap = new HashMap<>();
    private Map<String, String> mBodyParamsMap = new HashMap<>();


    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d("HttpCommonInterceptor", "add common params");
        //获取请求
        Request request = chain.request();
        //重新构建HttpUrl，需要重新设置的url部分
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder().scheme(request.url().scheme()).host(request.url().host());
        //拼接公共参数，这样就不用每个接口都写进去了
        if (mBodyParamsMap.size() > 0) {//有公共参数
            for (Map.Entry<String, String> params : mBodyParamsMap.entrySet()) {
                // addQueryParameter appends, so a key already in the URL ends up present twice.
                httpUrlBuilder.addQueryParameter(params.getKey(), params.getValue());
            }
        }
        //重新构建 Request
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.method(request.method(), request.body()).url(httpUrlBuilder.build());
        if (mHeaderParamsMap.size() > 0) {
            for (Map.Entry<String, String> params : mHeaderParamsMap.entrySet()) {
                // Characters other than tab and printable ASCII are stripped, since OkHttp rejects
                // them in header values; e.g. "Mi 小米" is sent as "Mi ". header() replaces any
                // header of the same name.
                requestBuilder.header(params.getKey(), params.getValue().replaceAll("[^\\t\\x20-\\x7e]", ""));
            }
        }
        if (mHeaderParamsMap != null) {
            this.mHeaderParamsMap.put("useProxy", String.valueOf(NetworkUtils.isWifiProxy(AdSdkV2.instance().getApplication())));
            // Values are joined without separators, using the same four keys in the same order as
            // HttpManager's initial sign; a missing key contributes "null".
            String adSign = MD5Utils.getMd5Sum(mHeaderParamsMap.get("deviceId") + mHeaderParamsMap.get("appVersion") + mHeaderParamsMap.get("userId") + mHeaderParamsMap.get("sdkVersion"));
            this.mHeaderParamsMap.put("adSign", adSign);
        }


        return chain.proceed(requestBuilder.build());
    }


    /**
     * build() returns the instance this Builder writes to, so adds made after build still change
     * it.
     */
    public static class Builder {
        HttpCommonInterceptor mHttpCommonInterceptor;

        public Builder() {
            mHttpCommonInterceptor = new HttpCommonInterceptor();
        }

        //添加公共的Header参数
        public HttpCommonInterceptor.Builder addHeaderParams(String key, String value) {
            // A repeated key overwrites the earlier value.
            mHttpCommonInterceptor.mHeaderParamsMap.put(key, value);
            return this;
        }

        /**
         * 添加公共的Body参数
         */
        public HttpCommonInterceptor.Builder addBodyParams(String key, String value) {
            mHttpCommonInterceptor.mBodyParamsMap.put(key, value);
            return this;
        }

        /**
         * Numeric overloads store String.valueOf of the value, e.g. 29 becomes "29".
         */
        public HttpCommonInterceptor.Builder addHeaderParams(String key, int value) {
            return addHeaderParams(key, String.valueOf(value));
        }

        public HttpCommonInterceptor.Builder addHeaderParams(String key, float value) {
            return addHeaderParams(key, String.valueOf(value));
        }

        public HttpCommonInterceptor.Builder addHeaderParams(String key, long value) {
            return addHeaderParams(key, String.valueOf(value));
        }

        public HttpCommonInterceptor.Builder addHeaderParams(String key, double value) {
            return addHeaderParams(key, String.valueOf(value));
        }

        public HttpCommonInterceptor build() {
            return mHttpCommonInterceptor;
        }
    }
}
