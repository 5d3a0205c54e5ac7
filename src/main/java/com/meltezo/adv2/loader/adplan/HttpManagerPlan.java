/*
 * Builds the single OkHttp client and Retrofit instance for the ad plan gateway and creates
 * service interfaces from them. The constructor creates one converter factory and hands it to both
 * steps; initOkHttp must run first because initRetrofit reads mOkHttp. The client always logs
 * traffic. When a user property exists it also adds the converter's interceptor, a header
 * interceptor with device, app and user fields plus an MD5 signature, retry on connection failure
 * and 5-second timeouts. Since the instance is built once through a holder, those headers reflect
 * the user property at first use.
 */
package com.meltezo.adv2.loader.adplan;

import android.os.Build;
import android.util.Log;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.Api;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.HttpCommonInterceptor;
import com.meltezo.adv2.loader.convert.MeltezoGsonConverterFactory;
import com.meltezo.adv2.utils.BStr;
import com.meltezo.adv2.utils.FileUtil;
import com.meltezo.adv2.utils.MD5Utils;
import com.meltezo.adv2.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpManagerPlan {

    /**
     * Used for the connect timeout only; DEFAULT_READ_TIME_OUT covers both write and read.
     */
    private static int DEFAULT_TIME_OUT = 5 * 1000;
    private static int DEFAULT_READ_TIME_OUT = 5 * 1000;
    private Retrofit mRetrofit;
    private OkHttpClient mOkHttp;

    private HttpManagerPlan() {
        MeltezoGsonConverterFactory gsonConverterFactory = MeltezoGsonConverterFactory.create();
        initOkHttp(gsonConverterFactory);
        initRetrofit(gsonConverterFactory);
    }

    private void initRetrofit(MeltezoGsonConverterFactory gsonConverterFactory) {
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttp)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .baseUrl(Api.getAdUrlHost())
                .build();
    }

    private HttpLoggingInterceptor mHttpLoggingInterceptor;

    private void initOkHttp(MeltezoGsonConverterFactory gsonConverterFactory) {
        ALog.d("adSdk getAd :" + DEFAULT_TIME_OUT);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();

        // Each log line is URL-decoded; a malformed percent sequence throws
        // IllegalArgumentException, and then the raw message is logged with the error text.
        mHttpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            try {
                Log.d("httpmsg- ", URLDecoder.decode(message, "utf-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
                Log.d("httpmsg- ", message + e.getMessage());
            }

        });
        // At level NONE nothing is logged, so bodies appear only when ALog.enableDebug is set.
        mHttpLoggingInterceptor.setLevel(ALog.enableDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(mHttpLoggingInterceptor);

        // Without a user property the client has only the logging interceptor: no headers,
        // converter interceptor or custom timeouts, so OkHttp defaults apply.
        if (userProperty == null) {
            mOkHttp = builder.build();
            return;
        }
        String lock_deviceId = "";
        // On API levels above 29 the OAID is used as the device ID, otherwise the IMEI.
        if (Build.VERSION.SDK_INT > 29) {
            lock_deviceId = userProperty.getOaid();
        } else {
            lock_deviceId = userProperty.getImei();
        }
        // An empty OAID or IMEI falls back to getDevice_id.
        if (BStr.empty(lock_deviceId)) {
            lock_deviceId = userProperty.getDevice_id();
        }
        // adSign is the MD5 of device ID, app version, user ID and SDK version joined in that
        // order; all four are also sent as headers below.
        String adSign = MD5Utils.getMd5Sum(lock_deviceId + AdSdkV2.instance().getAppVersion()
                + userProperty.getUserid() + AdSdkV2.instance().getSdkVersion());
        // appVersion is added twice, first from FileUtil's version name and then from AdSdkV2, so
        // which value is sent depends on HttpCommonInterceptor; gps is always the fixed value
        // "0,0".
        HttpCommonInterceptor httpCommonInterceptor = new HttpCommonInterceptor.Builder()
                .addHeaderParams("deviceId", lock_deviceId)
                .addHeaderParams("android_id", userProperty.getAndroidId())
                .addHeaderParams("oaid", userProperty.getOaid())
                .addHeaderParams("mac", userProperty.getMac_Address())
                .addHeaderParams("brand", Build.BRAND)
                .addHeaderParams("gps", "0,0")
                .addHeaderParams("appVersion", FileUtil.getVersionName(AdSdkV2.instance().getApplication()))
                .addHeaderParams("os", "android")
                .addHeaderParams("channel", userProperty.getActiveChannel())
                .addHeaderParams("romVersion", Build.VERSION.RELEASE)
                .addHeaderParams("osVersion", Build.VERSION.SDK_INT)
                .addHeaderParams("appId", userProperty.getAppid())
                .addHeaderParams("userId", userProperty.getUserid())
                .addHeaderParams("sdkVersion", AdSdkV2.instance().getSdkVersion())
                .addHeaderParams("appVersion", AdSdkV2.instance().getAppVersion())
                .addHeaderParams("useProxy", String.valueOf(NetworkUtils.isWifiProxy(AdSdkV2.instance().getApplication())))
                .addHeaderParams("adSign", adSign)
                .build();
        // Application interceptors run in the order added, so the logging interceptor, added
        // first, sees each request before the common headers are attached.
        builder
                .retryOnConnectionFailure(true)
                .addInterceptor(gsonConverterFactory.getCustomIntercepter())
                .addInterceptor(httpCommonInterceptor)
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS);
        mOkHttp = builder.build();
    }

    public static HttpManagerPlan getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //单例模式
    private static class SingletonHolder {
        private static final HttpManagerPlan INSTANCE = new HttpManagerPlan();
    }

    /**
     * Returns a Retrofit proxy for the interface; PlanApiServiceManager caches the result.
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

}
