/*
 * Builds and sends one SensorsDataAPI analytics event. hit(page) starts an event named by page,
 * and the put overloads add properties to a per-instance JSONObject, each returning this so calls
 * can be chained. Every send variant first adds the common app, device and timing fields, then
 * calls track. The no-argument send moves the work onto the ThreadUtils sensor hit thread, while
 * the boolean overloads run on the caller's thread and flush only when asked.
 */
package com.meltezo.adsdkgroup.mid.hit;

import android.app.Application;

import com.meltezo.adsdkgroup.AdSDK;
import com.meltezo.adsdkgroup.helper.ALog;
import com.meltezo.adv2.loader.HttpManager;
import com.meltezo.adsdkgroup.mid.MidService;
import com.meltezo.adv2.utils.MAdStatUtil;
import com.meltezo.base.sdk.util.ThreadUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class MidHitProperty {

    /**
     * Passed unchanged to track as the event name.
     */
    private String page;
    /**
     * Each instance creates its own object, so properties never carry over from one hit to
     * another.
     */
    private JSONObject properties;

    private MidHitProperty(String page) {
        this.page = page;
        properties = new JSONObject();
    }

    public static MidHitProperty hit(String page) {
        return new MidHitProperty(page);
    }

    /**
     * 直接发送，不异步
     */
    public void send(boolean immediately) {
        // putDefault runs after the caller's put calls, so a caller key with the same name as a
        // common field, such as "userId", is overwritten. Calling send again on the same instance
        // re-stamps the time fields and tracks the event a second time.
        putDefault();
        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(MidService.getInstance().context);
        if (sensorsDataAPI == null) {
            ALog.d("adSdk 空 " + sensorsDataAPI);
            return;
        }
        sensorsDataAPI.track(page, properties);
        if (immediately) {
            sensorsDataAPI.flush();
        }
    }

    /**
     * Works like send(boolean) but looks up SensorsDataAPI from the given Application instead of
     * MidService's context, and logs nothing when no instance is returned.
     */
    public void send(boolean immediately, Application application) {
        putDefault();
        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(application);
        if (sensorsDataAPI == null) {
            return;
        }
        sensorsDataAPI.track(page, properties);
        if (immediately) {
            sensorsDataAPI.flush();
        }
    }

    /**
     * Every value is read from MidService, AdSDK and MAdStatUtil at send time, so it reflects
     * their current state. A JSONException stops the remaining puts, but fields already added stay
     * in the event.
     */
    private MidHitProperty putDefault() {
        /**
         * 重要公共字段
         *
         * 用户Id      userId
         * 设备类型=“android”    os
         *
         * App标识     appId
         * App版本号     app_version
         * 设备系统版本     os_version
         * 分发渠道        channel
         * 产品标识        product
         * oaid        oaid
         * android_id        android_id
         * sdk版本号        sdk_version
         * 上传时间戳        timestampClient
         * 事件时间     extend7
         * 请求唯一标识        extend8
         */
        try {
            properties.put("userId", MidService.getInstance().userId);
            properties.put("os", "android");
            properties.put("appId", MidService.getInstance().appId);
            properties.put("os_version", MidService.getInstance().osversion);
            properties.put("app_version", MidService.getInstance().appVersion);
            properties.put("channel", MidService.getInstance().channel);
            properties.put("product", MidService.getInstance().product);
            properties.put("oaid", MidService.getInstance().oaid);
            properties.put("android_id", MidService.getInstance().androidId);
            properties.put("sdk_version", AdSDK.instance().getSdkVersion());

            properties.put("timestampClient", MAdStatUtil.getCurrentServerTimeMillis());
            properties.put("extend7", MAdStatUtil.getCurrentServerTimeFormated());
            properties.put("extend8", MAdStatUtil.statTraceID);
        } catch (JSONException e) {
            e.printStackTrace();
            ALog.d("adSdk 错误 " + e.getMessage());

        }
        return this;
    }

    /**
     * On Android, JSONObject.put with a null value removes any existing key instead of storing
     * null. A JSONException, such as one from a null key, is printed and the chain continues.
     */
    public MidHitProperty put(String key, String value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public MidHitProperty put(String key, int value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public MidHitProperty put(String key, long value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public MidHitProperty put(String key, short value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * JSONObject rejects NaN and infinite doubles with a JSONException; it is swallowed here, so
     * the key is left unset.
     */
    public MidHitProperty put(String key, double value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public MidHitProperty put(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }



    /**
     * The flush decision comes from HttpManager.isDebugable on MidService's context. Tracking then
     * happens off the calling thread, so the caller does not wait for it.
     */
    public void send() {
        ThreadUtils.runInSensorHitThread(new Runnable() {
            @Override
            public void run() {
                send(HttpManager.isDebugable(MidService.getInstance().context));
            }
        });
    }
}
