/*
 * Builds the single OkHttp client and Retrofit instance behind the bidding API proxies. The
 * constructor makes one MeltezoGsonConverterFactory and hands it to both steps: initOkHttp
 * installs the factory's URL-recording interceptor, and initRetrofit registers the factory as a
 * converter, so the two share the recorded URL. initOkHttp must run first because initRetrofit
 * reads mOkHttp. When user properties exist, every request carries device and app headers plus an
 * MD5 signature, and all timeouts take the configured bidding timeout.
 */
package com.meltezo.adv2.loader.bid;

import android.os.Build;
import android.util.Log;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.Api;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.HttpCommonInterceptor;
import com.meltezo.adv2.loader.convert.MeltezoGsonConverterFactory;
import com.meltezo.adv2.model.cache.bidding.NullOnEmptyConverterFactory;
import com.meltezo.adv2.utils.BStr;
import com.meltezo.adv2.utils.FileUtil;
import com.meltezo.adv2.utils.MD5Utils;
import com.meltezo.adv2.utils.NetworkUtils;
import com.meltezo.base.sdk.BuildConfigBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Description : 网络请求类 单例
 */
public class HttpManagerShort {

    /**
     * Both fields start at 1000 ms. initOkHttp overwrites them with biddingTimeout when user
     * properties exist; otherwise they are never applied to the client.
     */
    private static int DEFAULT_TIME_OUT = 1 * 1000;
    private static int DEFAULT_READ_TIME_OUT = 1 * 1000;
    private OkHttpClient mOkHttp;
    private Retrofit mRetrofit;
    private HttpLoggingInterceptor mHttpLoggingInterceptor;

    private static class SingletonHolder {

        /**
         * Holder idiom: the instance, and with it the client, is built on the first getInstance
         * call, and class initialisation makes that happen once.
         */
        private static final HttpManagerShort INSTANCE = new HttpManagerShort();
    }

    private HttpManagerShort() {
        MeltezoGsonConverterFactory converterFactory = MeltezoGsonConverterFactory.create();
        initOkHttp(converterFactory);
        initRetrofit(converterFactory);
    }

    /**
     * 初始化Retrofit
     */
    private void initRetrofit(MeltezoGsonConverterFactory factory) {
        // Retrofit asks converter factories in the order they are added, so
        // NullOnEmptyConverterFactory gets the first chance at each body, ahead of the Gson-based
        // factory.
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttp)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(factory)
                .baseUrl(Api.getBpApiHost())
                .build();
    }

    /**
     * 初始化OkHttp
     */
    private void initOkHttp(MeltezoGsonConverterFactory factory) {
        //okHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        mHttpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            try {
                // Messages are URL-decoded before logging. A malformed percent sequence throws
                // IllegalArgumentException, and then the raw message is logged together with the
                // error text.
                Log.d("httpmsg- ", URLDecoder.decode(message, "utf-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
                Log.d("httpmsg- ", message + e.getMessage());
            }
        });
        mHttpLoggingInterceptor.setLevel(ALog.enableDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // This is the first application interceptor, so it logs each request as it enters the
        // chain, before the header interceptor below adds its headers.
        builder.addInterceptor(mHttpLoggingInterceptor);

        // Without user properties the client has only the logging interceptor and OkHttp's default
        // timeouts. The URL-recording interceptor is not installed either.
        if (null == userProperty) {
            mOkHttp = builder.build();
            return;
        }

        String deviceId;
        // API levels above 29 use the OAID and lower levels the IMEI. If the chosen value is
        // empty, device_id is used instead; for example, an empty OAID on API 30 falls back to
        // device_id.
        if (Build.VERSION.SDK_INT > 29) {
            deviceId = userProperty.getOaid();
        } else {
            deviceId = userProperty.getImei();
        }
        if (BStr.empty(deviceId)) {
            deviceId = userProperty.getDevice_id();
        }
        // The signature is the MD5 of deviceId, app version, user id and SDK version joined in
        // that order with no separator. The receiver must join the same four values the same way
        // to check it.
        String adSign = MD5Utils.getMd5Sum(
                deviceId + AdSdkV2.instance().getAppVersion()
                        + userProperty.getUserid() + AdSdkV2.instance().getSdkVersion());

        //公共请求头拦截器
        HttpCommonInterceptor httpInterceptor = new HttpCommonInterceptor.Builder()
                .addHeaderParams("deviceId", deviceId)//设备deviceId
                .addHeaderParams("android_id", userProperty.getAndroidId())//设备android_id
                .addHeaderParams("oaid", userProperty.getOaid())//设备oaid
                .addHeaderParams("mac", userProperty.getMac_Address())//设备mac
                .addHeaderParams("brand", Build.BRAND)//手机品牌
                .addHeaderParams("gps", "0,0")//gps信息
                .addHeaderParams("appVersion", FileUtil.getVersionName(AdSdkV2.instance().getApplication()))//app版本信息
                .addHeaderParams("os", "android")
                .addHeaderParams("channel", userProperty.getActiveChannel())
                .addHeaderParams("romVersion", Build.VERSION.RELEASE)//android版本
                .addHeaderParams("osVersion", Build.VERSION.SDK_INT)
                .addHeaderParams("appId", userProperty.getAppid())
                .addHeaderParams("userId", userProperty.getUserid())
                .addHeaderParams("sdkVersion", AdSdkV2.instance().getSdkVersion()) //sdk版本号
                .addHeaderParams("appVersion", AdSdkV2.instance().getAppVersion()) //app版本号
                .addHeaderParams("useProxy", String.valueOf(NetworkUtils.isWifiProxy(AdSdkV2.instance().getApplication()))) //是否是使用代理的行为
                .addHeaderParams("adSign", adSign)
                .addHeaderParams("model", Build.MODEL)// 手机型号
                .addHeaderParams("product", BuildConfigBase.APP_PRODUCT)
                .build();

        // The same configured value, in milliseconds, drives the connect, write and read timeouts.
        // getConfig() must already return a config when this singleton is first built.
        DEFAULT_TIME_OUT = AdConfigData.getInstance().getConfig().biddingTimeout;
        DEFAULT_READ_TIME_OUT = AdConfigData.getInstance().getConfig().biddingTimeout;
        ALog.d("adSdk bidtimerout :" + DEFAULT_TIME_OUT);
        // The URL recorder runs before the header interceptor. retryOnConnectionFailure lets
        // OkHttp retry a request after a connection failure.
        builder
                .retryOnConnectionFailure(true)
                .addInterceptor(factory.getCustomIntercepter())
                .addInterceptor(httpInterceptor)
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS);
        mOkHttp = builder.build();
    }

    public static HttpManagerShort getInstance() {

        return HttpManagerShort.SingletonHolder.INSTANCE;
    }

    /* 创建ApiService */
    public <T> T create(Class<T> service) {

        // Each call builds a new proxy; BADApiServiceManager caches them.
        return mRetrofit.create(service);
    }
}
