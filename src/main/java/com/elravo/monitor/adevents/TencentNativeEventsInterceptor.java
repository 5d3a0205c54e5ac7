/*
 * Hooks the a method of the Tencent native ad data adapter, which takes an ADEvent and returns a
 * boolean. Type 103 is reported as a show and 105 as a click. The ad object is read directly from
 * the adapter's field a; getAdInfo reads the id through fields U then c and the rest through
 * getters. The boolean handed back to the hooked caller is act's result.
 */
package com.elravo.monitor.adevents;

import com.elravo.logger.util.RunLog;
import com.elravo.monitor.NoahLocateMethod;
import com.elravo.monitor.NoahMonitor;
import com.elravo.monitor.NoahMonitorBizHelper;
import com.elravo.sdk.util.MethodInvoker;

import java.util.HashMap;

public class TencentNativeEventsInterceptor extends NoahMonitor.AbstractMonitor {

    private static final String TAG = "EVT_INTERCEPT_TN";

    private final ClassLoader mClassLoader;

    public TencentNativeEventsInterceptor(ClassLoader targetClassLoader) {
        this.mClassLoader = targetClassLoader;
    }

    @Override
    public ClassLoader targetClassLoader() {
        return mClassLoader != null ? mClassLoader :
                Thread.currentThread().getContextClassLoader();
    }

    @Override
    public String targetClassName() {
        return "com.qq.e.ads.nativ.NativeUnifiedADDataAdapter";
    }

    @Override
    public String targetMethodName() {
        return "a";
    }

    @Override
    public String targetMethodSig() {
        return "(Lcom/qq/e/comm/adevent/ADEvent;)Z";
    }

    @NoahLocateMethod(type = 0)
    private static boolean onEvent(Object thiz, Object adEvent) {
        // Read before the type, so both reports use the same object; a null here yields an empty
        // info map.
        Object obj = MethodInvoker.getFieldValue(thiz, "a");
        Object typeObj = NoahMonitorBizHelper.invoke(adEvent, "getType");
        // A null type becomes -1 and reports nothing.
        int type = typeObj == null ? -1 : (int) typeObj;

        RunLog.i(TAG, "onEvent: %d", type);

        switch (type) {
            case 103: {
                AdEventsInterceptorManager.getInstance().onAdShow(3, 1, getAdInfo(obj));
                break;
            }
            case 105: {
                AdEventsInterceptorManager.getInstance().onAdClicked(3, 1, getAdInfo(obj));
                break;
            }
            default: {
                break;
            }
        }

        return act(thiz, adEvent);
    }

    private static HashMap<String, String> getAdInfo(Object adObj) {
        final HashMap<String, String> map = new HashMap<>();
        if (adObj == null) {
            return map;
        }

        // A missing link in the U then c chain gives a null id under both keys.
        String orgAdId = (String) getFieldRecursion(adObj, "U", "c");
        // A null ECPM becomes the string "null".
        String price = String.valueOf(NoahMonitorBizHelper.invoke(adObj, "getECPM"));
        String title = (String) NoahMonitorBizHelper.invoke(adObj, "getTitle");
        String desc = (String) NoahMonitorBizHelper.invoke(adObj, "getDesc");
        map.put("org_ad_id", orgAdId);
        map.put("ad_id", orgAdId);
        map.put("price", price);
        map.put("a_title", title);
        map.put("a_desc", desc);
        return map;
    }

    /**
     * Each step goes through MethodInvoker.getFieldValue, and the walk stops at the first null
     * value.
     */
    private static Object getFieldRecursion(Object obj, String... fieldNames) {
        for (String fieldName : fieldNames) {
            obj = MethodInvoker.getFieldValue(obj, fieldName);
            if (obj == null) {
                break;
            }
        }
        return obj;
    }

    @NoahLocateMethod(type = 1)
    private static boolean act(Object thiz, Object param) {
        return false;
    }
}
