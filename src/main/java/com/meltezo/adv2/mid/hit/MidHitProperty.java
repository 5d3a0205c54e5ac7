/*
 * Builds one analytics event and sends it through SensorsDataAPI. hit(event) creates the builder,
 * and the chained put overloads collect caller properties in a JSONObject. Each send variant first
 * merges the shared device and app fields (putDefault), then tracks the event, and flushes only if
 * asked. The no-argument send moves that work onto the sensor hit thread and uses the debuggable
 * flag, read at construction, as the flush choice.
 */
package com.meltezo.adv2.mid.hit;

import android.app.Application;

import com.meltezo.adv2.AdSdkV2;
import com.meltezo.adv2.helper.ALog;
import com.meltezo.adv2.loader.HttpManager;
import com.meltezo.adv2.mid.ApiMidServiceV2;
import com.meltezo.adv2.utils.MAdStatUtil;
import com.meltezo.base.sdk.util.ContextUtils;
import com.meltezo.base.sdk.util.ThreadUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class MidHitProperty {

    private final String eventName;
    private final JSONObject properties;
    /**
     * Read once when the builder is created; the no-argument send uses it as its flush flag, so
     * debuggable builds flush every event at once.
     */
    private final boolean isDebug;

    /**
     * Private: callers obtain instances only through hit(event).
     */
    private MidHitProperty(String event) {
        this.eventName = event;
        this.properties = new JSONObject();
        this.isDebug = HttpManager.isDebugable(ContextUtils.getContext());
    }

    public static MidHitProperty hit(String event) {
        return new MidHitProperty(event);
    }

    /**
     * Runs on the caller's thread. putDefault runs before track, so a caller key with the same
     * name as a default field (for example "os") is replaced. If sharedInstance returns null,
     * nothing is tracked, but the defaults have already been merged into properties.
     */
    public void send(boolean flush) {
        putDefault();
        SensorsDataAPI mSensorsAPI = SensorsDataAPI.sharedInstance(ContextUtils.getContext());
        if (mSensorsAPI == null) {
            ALog.d("adSdk 空 ");
            return;
        }
        mSensorsAPI.track(eventName, properties);
        if (flush) {
            mSensorsAPI.flush();
        }
    }

    /**
     * Same sequence as send(boolean), but the analytics instance comes from the given Application,
     * and the null case returns without logging.
     */
    public void send(boolean flush,Application application) {
        putDefault();
        SensorsDataAPI mSensorsAPI = SensorsDataAPI.sharedInstance(application);
        if (mSensorsAPI == null) {
            return;
        }
        mSensorsAPI.track(eventName, properties);
        if (flush) {
            mSensorsAPI.flush();
        }
    }

    /**
     * Reads each field from the ApiMidServiceV2 singleton at send time, not at hit time. The puts
     * run in order, so if one throws JSONException, the keys already written stay and the rest are
     * skipped; the error is only logged.
     */
    private void putDefault() {
        try {
            properties.put("userId", ApiMidServiceV2.getInstance().userId);
            properties.put("os", "android");
            properties.put("appId", ApiMidServiceV2.getInstance().appId);
            properties.put("os_version", ApiMidServiceV2.getInstance().osVersion);
            properties.put("app_version", ApiMidServiceV2.getInstance().appVersion);
            properties.put("channel", ApiMidServiceV2.getInstance().channel);
            properties.put("product", ApiMidServiceV2.getInstance().product);
            properties.put("oaid", ApiMidServiceV2.getInstance().oaid);
            properties.put("android_id", ApiMidServiceV2.getInstance().androidId);
            properties.put("sdk_version", AdSdkV2.instance().getSdkVersion());
            properties.put("timestampClient",MAdStatUtil.getCurrentServerTimeMillis());
            properties.put("extend7", MAdStatUtil.getCurrentServerTimeFormated());
            properties.put("extend8", MAdStatUtil.statTraceID);
        } catch (JSONException e) {
            ALog.d("adSdk 错误 [putDefault]" + e.getMessage());
        }
    }

    /**
     * Every put overload returns this for chaining. A JSONException is printed and swallowed, so
     * the chain keeps going without that key.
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
     * org.json rejects NaN and infinite doubles with JSONException; here that only prints a stack
     * trace and the key is left out.
     */
    public MidHitProperty put(String key, double value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * With org.json, a null value removes the key instead of storing it.
     */
    public MidHitProperty put(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Asynchronous: the event is built and tracked later on the sensor hit thread. putDefault runs
     * again on each send, so sending the same builder twice refreshes the time and trace fields.
     */
    public void send() {
        ThreadUtils.runInSensorHitThread(new Runnable() {
            @Override
            public void run() {
                MidHitProperty.this.send(isDebug);
            }
        });
    }

}
