/*
 * Builds one analytics event as a JSON property bag and reports it through the Sensors Data SDK. A
 * caller starts with hit or hitAdDataWithAdAction, chains put calls to add fields, and ends with
 * send(). send() may tag an exposure event, then moves to the sensor hit thread, where
 * send(needFlush, context) adds the shared user and device fields and tracks the event. Events
 * named AdData whose ad_action is in the static BLACK_LIST are dropped before any of this. Each
 * event that gets defaults also gets a running sequence number, kept in Pref under "hitNum".
 */
package com.meltezo.adv2.hit;

import android.app.Application;
import android.text.TextUtils;

import com.meltezo.adbase.helper.Pref;
import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.helper.RAMModels;
import com.meltezo.adv2.hit.SdkHit.EventName;
import com.meltezo.adv2.hit.SdkHit.Key;
import com.meltezo.adv2.loader.HttpManager;
import com.meltezo.adv2.utils.MAdStatUtil;
import com.meltezo.base.sdk.util.ContextUtils;
import com.meltezo.base.sdk.util.ThreadUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HitProperty {

    /** 黑名单,拦截掉的 Action*/
    public static final CopyOnWriteArrayList<String> BLACK_LIST = new CopyOnWriteArrayList<>();

    /**
     * Read once at construction from HttpManager.isDebugable. send() passes it as needFlush, so
     * events are flushed at once only when this is true.
     */
    private final boolean isDebug;
    /**
     * Event name handed to SensorsDataAPI.track; it also decides whether the blacklist check
     * applies at all.
     */
    private final String eventName;

    /**
     * 黑名单埋点过滤
     * <p>
     * 该方法只对于 {@link EventName#AdData} 事件有效, 若 eventName 错误,其余的所有事件都不会拦截
     * </p>
     */
    private Boolean isTerminate() {
        // Objects.equals keeps a null event name from throwing; such events are never blocked.
        if (Objects.equals(eventName, EventName.AdData)) {
            String adAction = properties.optString(Key.adAction, "");
            // BLACK_LIST is a CopyOnWriteArrayList, so other threads may change it while this
            // check runs on either the caller or the sensor hit thread.
            if (BLACK_LIST.contains(adAction)) {
                ALog.d("HitProperty", "terminate: event: " + eventName + ",action: " + adAction);
                return true;
            }
        }
        return false;
    }

    private HitProperty(String event) {
        eventName = event;
        // Starts empty; caller put calls fill it before send, and putDefault adds to this same
        // object later.
        properties = new JSONObject();
        isDebug = HttpManager.isDebugable(ContextUtils.getContext());
    }

    /**
     * 新建一个 {@link HitProperty}
     *
     * @param event eventName
     */
    public static HitProperty hit(String event) {
        return new HitProperty(event);
    }

    /**
     * 新建一个 {@link HitProperty}
     *
     * @param adAction 广告动作
     */
    public static HitProperty hitAdDataWithAdAction(String adAction) {
        // Sets ad_action at creation, so the blacklist check can match this event even if no other
        // field is added.
        return new HitProperty(EventName.AdData).put(Key.adAction, adAction);
    }

    private final JSONObject properties;

    /**
     * 发送埋点属性值
     *
     * @param needFlush 是否即时上传
     */
    public void send(boolean needFlush) {
        // Uses the application context from ContextUtils.
        send(needFlush, ContextUtils.getContext());
    }

    /**
     * 发送埋点属性值
     *
     * @param needFlush 是否即时上传
     * @param context   {@link Application}
     */
    public void send(boolean needFlush, Application context) {
        // Checked again here because this overload can be called directly, which skips send() and
        // its thread hop.
        if (isTerminate()) return;
        // Defaults are added after the caller's fields, so a caller value under a default key such
        // as product is replaced; only extend7 and extend8 keep a value the caller already set.
        putDefault();

        final SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(context);
        // With no shared SDK instance nothing is tracked, though putDefault has already run and
        // advanced the hitNum counter.
        if (sensorsDataAPI == null) {
            return;
        }
        ALog.d("adsdk 埋点：event="+eventName+"params="+properties.toString());
        sensorsDataAPI.track(eventName, properties);
        if (needFlush) {
            // flush asks the SDK to upload its queued events now instead of waiting for its own
            // schedule.
            sensorsDataAPI.flush();
        }
    }


    private void putDefault() {
        try {
            UserProperty userProperty = AdSdkV2.instance().getUserProperty();
            // Without a user property no defaults are added at all, and the hitNum counter is not
            // advanced.
            if (userProperty == null) return;
            // getNum runs before the other defaults, so a JSONException on a later key still
            // leaves the counter advanced.
            properties.put(Key._pageUrl, getNum());
            properties.put(Key._userId, userProperty.getUserid());
            properties.put(Key._os, userProperty.getOs());
            properties.put(Key._appId, userProperty.getAppid());
            properties.put(Key._anonymous, userProperty.isAnonymous());
            properties.put(Key._filterRegion, userProperty.isFilterRegion());
            properties.put(Key._network_type, userProperty.getNetwork_type());
            properties.put(Key._osVersion, userProperty.getOsVersion());
            properties.put(Key._screen_height, userProperty.getScreen_height());
            properties.put(Key._screen_width, userProperty.getScreen_width());
            properties.put(Key._vestPackage, userProperty.getVestPackage());
            properties.put(Key._imei, userProperty.getImei());
            properties.put(Key._appVersion, userProperty.getAppVersion());
            properties.put(Key._channel, userProperty.getActiveChannel());
            properties.put(Key._product, userProperty.getProduct());
            String oaid = AdSdkV2.instance().getUserProperty().getOaid();
            properties.put(Key._oaid, oaid);
            properties.put(Key._androidId, userProperty.getAndroidId());
            properties.put(Key._mac, userProperty.getMac_Address());
            properties.put(Key._sdkVersion, AdSdkV2.instance().getSdkVersion());
            properties.put(Key._timestampClient, MAdStatUtil.getCurrentServerTimeMillis());

            // 扩展字段
            if (!properties.has(Key.extend7))
                properties.put(Key.extend7, MAdStatUtil.getCurrentServerTimeFormated());
            if (!properties.has(Key.extend8))
                properties.put(Key.extend8, MAdStatUtil.statTraceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each put returns this so calls can be chained. A JSONException, for example for a null
     * property name, is printed and that field is skipped.
     */
    public HitProperty put(String property, String value) {
        try {
            properties.put(property, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public HitProperty put(String property, int value) {
        try {
            properties.put(property, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public HitProperty put(String property, long value) {
        try {
            properties.put(property, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public HitProperty put(String property, short value) {
        try {
            properties.put(property, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * JSONObject rejects NaN and infinite doubles with a JSONException, so such values are left
     * out of the event.
     */
    public HitProperty put(String property, double value) {
        try {
            properties.put(property, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * With Android's JSONObject a null value removes any earlier mapping for that key instead of
     * storing a JSON null.
     */
    public HitProperty put(String property, Object value) {
        try {
            properties.put(property, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Asynchronous entry point used by SdkHit. The blacklist check and the exposure tag run on the
     * caller thread; tracking runs later on the sensor hit thread.
     */
    public void send() {
        if (isTerminate()) return;
        try {
            // One-shot tag: the first exposure event seen while the isTtMDefault flag is true gets
            // element_page "m default", and the flag is cleared so later exposures are left
            // untouched.
            if (TextUtils.equals("exposure",properties.optString("ad_action"))
                    && RAMModels.getInstance().getBoolean("isTtMDefault")) {
                RAMModels.getInstance().putValue("isTtMDefault", false);
                properties.put("element_page", "m default");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThreadUtils.runInSensorHitThread(new Runnable() {
            @Override
            public void run() {
                // Runs the two-argument send, with isDebug deciding whether to flush.
                send(isDebug);
            }
        });
    }

    private String getNum() {
        synchronized (this) {
            synchronized (this) {
                // The default of -1 makes the first number "0"; a stored 41 yields "42" and stores
                // 42. commit writes synchronously before the number is returned.
                long value = Pref.getLong("hitNum", -1) + 1;
                Pref.edit().putLong("hitNum", value).commit();
                return String.valueOf(value);
            }
        }
    }
}
