/*
 * Builds one OkHttp client and Retrofit instance for the loader's services and creates service
 * proxies from them. The client always logs traffic. When the SDK has a user property, it also
 * gets the converter factory's interceptor, a HttpCommonInterceptor loaded with device and user
 * headers, retry on connection failure and fixed timeouts.
 */
package com.meltezo.adv2.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.Api;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.loader.convert.MeltezoGsonConverterFactory;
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

public class HttpManager {
    /**
     * Timeouts in seconds: 20 for connect and write, 20 for read.
     */
    private final static int DEFAULT_TIME_OUT = 20;
    private final static int DEFAULT_READ_TIME_OUT = 20;


    private OkHttpClient mOkHttp;
    private Retrofit mRetrofit;


    /**
     * initOkHttp must run first because initRetrofit passes mOkHttp to Retrofit; one factory
     * supplies both the client's interceptor and the response converter.
     */
    private HttpManager() {
        MeltezoGsonConverterFactory gsonConverterFactory = MeltezoGsonConverterFactory.create();
        initOkHttp(gsonConverterFactory);
        initRetrofit(gsonConverterFactory);
    }


    private void initRetrofit(MeltezoGsonConverterFactory gsonConverterFactory) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(mOkHttp)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(gsonConverterFactory)
                .baseUrl(Api.getBpApiHost())
                .build();
        this.mRetrofit = retrofit;
    }

    private void initOkHttp(MeltezoGsonConverterFactory gsonConverterFactory) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        UserProperty userProperty = AdSdkV2.instance().getUserProperty();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                try {
                    // Log lines are URL-decoded; a malformed percent sequence throws
                    // IllegalArgumentException, and the raw line is logged with the error instead.
                    ALog.d("httpmsg- ", URLDecoder.decode(message, "utf-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    ALog.d("httpmsg- ", message + e.getMessage());
                }
            }
        });
        //BODY
        httpLoggingInterceptor.setLevel(ALog.enableDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Body logging is on only if ALog.enableDebug was true at construction. The logger is
        // added first, so it records requests before later interceptors add headers and query
        // parameters.
        builder.addInterceptor(httpLoggingInterceptor);
        // Without a user property, the client keeps only the logger: no common headers and
        // OkHttp's default timeouts.
        if (userProperty == null) {
            mOkHttp = builder.build();
            return;
        }
        String deviceId;
        // Q is Android 10, so only API levels above it use the OAID; Android 10 itself still reads
        // the IMEI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            //android10 以上使用oaid
            deviceId = userProperty.getOaid();
        } else {
            deviceId = userProperty.getImei();
        }

        // If the chosen id is empty, the generic device id is used instead.
        if (BStr.empty(deviceId)) {
            deviceId = userProperty.getDevice_id();
        }

        // MD5 of device id, app version, user id and SDK version, joined without separators. The
        // chain below sets appVersion twice; the later value from AdSdkV2 wins, so the
        // interceptor's recomputed sign uses the same app version.
        String adSign = MD5Utils.getMd5Sum(deviceId + AdSdkV2.instance().getAppVersion() + userProperty.getUserid() + AdSdkV2.instance().getSdkVersion());

        //通用的请求头
        HttpCommonInterceptor httpCommonInterceptor = new HttpCommonInterceptor.Builder()
                .addHeaderParams("deviceId", deviceId)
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
                .addHeaderParams("model", Build.MODEL)
                .addHeaderParams("product", BuildConfigBase.APP_PRODUCT)
                .build();

        //公共请求头

        builder.retryOnConnectionFailure(true)
                .addInterceptor(gsonConverterFactory.getCustomIntercepter())
                .addInterceptor(httpCommonInterceptor)
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)

                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        mOkHttp = builder.build();
    }


    /**
     * The constructor, and so every header read, runs on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Retrofit makes a new proxy per call; ADApiServiceManager keeps one per interface.
     */
    public <T> T create(Class<T> clz) {
        return mRetrofit.create(clz);
    }

    /**
     * True when the app is marked debuggable; any exception, such as from a null context, yields
     * false.
     */
    public static boolean isDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

}
