/*
 * Intercepts onADEvent(ADEvent) on the splash listener adapter of the com.qq.e ad SDK and forwards
 * show, click and close events to AdEventsInterceptorManager with 3 and 7 as the first two
 * arguments, then calls act. Unlike the reward video interceptor, there is no reward case, and the
 * ad object is read directly from the adapter's field a. Title and description are fixed "-"
 * values.
 */
package com.elravo.monitor.adevents;

import com.elravo.logger.util.RunLog;
import com.elravo.monitor.NoahLocateMethod;
import com.elravo.monitor.NoahMonitor;
import com.elravo.monitor.NoahMonitorBizHelper;
import com.elravo.sdk.business.monitor.FieldHelper;
import com.elravo.sdk.util.MethodInvoker;

import java.lang.reflect.Field;
import java.util.HashMap;

public class TencentSplashEventsInterceptor extends NoahMonitor.AbstractMonitor {

    private final static String TAG = "EVT_INTERCEPT_PS";

    private final ClassLoader mClassLoader;

    public TencentSplashEventsInterceptor(ClassLoader clzLoader) {
        this.mClassLoader = clzLoader;
    }

    @Override
    public ClassLoader targetClassLoader() {
        if (mClassLoader != null) {
            return mClassLoader;
        }
        return Thread.currentThread().getContextClassLoader();
    }

    @Override
    public String targetClassName() {
        return "com.qq.e.ads.splash.SplashAD$ADListenerAdapter";
    }

    @Override
    public String targetMethodName() {
        return "onADEvent";
    }

    @Override
    public String targetMethodSig() {
        return "(Lcom/qq/e/comm/adevent/ADEvent;)V";
    }

    @NoahLocateMethod(type = 0)
    private static void onEvent(Object adapter, Object arg) {
        // If this yields null, getAdInfo returns an empty map for every report.
        Object adObj = MethodInvoker.getFieldValue(adapter, "a");
        Object typeObj = NoahMonitorBizHelper.invoke(arg, "getType");
        int type = typeObj == null ? -1 : (int) typeObj;
        RunLog.i(TAG, "onEvent: %d", type);
        // event type values as returned by ADEvent.getType()
        switch (type) {
            // 102 and 103 both report a show. 104 has no case here and falls to default, so splash
            // events never report a reward.
            case 102:
            case 103:
                AdEventsInterceptorManager.getInstance().onAdShow(3, 7, getAdInfo(adObj));
                break;
            case 105:
                AdEventsInterceptorManager.getInstance().onAdClicked(3, 7, getAdInfo(adObj));
                break;
            case 106:
                AdEventsInterceptorManager.getInstance().onAdClose(3, 7, getAdInfo(adObj));
                break;
            default:
                break;
        }

        // Called after the switch for every type, including unrecognised ones. The act body shown
        // is empty.
        act(adapter, arg);
    }

    private static HashMap<String, String> getAdInfo(Object adObj) {
        HashMap<String, String> adInfo = new HashMap<>();
        if (adObj == null) {
            return adInfo;
        }
        // Eight-step field chain from the ad object. Any missing or null link makes the id null,
        // and both id keys then map to null.
        String orgAdId = (String) getFieldRecursion(adObj, "a", "a", "c", "c", "a", "a", "u", "b");
        String price = String.valueOf(NoahMonitorBizHelper.invoke(adObj, "getECPM"));
        adInfo.put("org_ad_id", orgAdId);
        adInfo.put("ad_id", orgAdId);
        adInfo.put("price", price);
        // Title and description are always "-", never read from the ad object.
        adInfo.put("a_title", "-");
        adInfo.put("a_desc", "-");
        return adInfo;
    }

    /**
     * Each name is resolved on the current value's runtime class, and the first missing field,
     * access failure or null value ends the walk with null.
     */
    private static Object getFieldRecursion(Object o, String... indexs) {
        for (String index : indexs) {
            final Field descFiled = FieldHelper.findField(o.getClass(), index);
            if (descFiled != null) {
                try {
                    descFiled.setAccessible(true);
                    o = descFiled.get(o);
                } catch (IllegalAccessException e) {
                    o = null;
                }
            } else {
                o = null;
            }
            if (o == null) {
                return null;
            }
        }
        return o;
    }

    @NoahLocateMethod(type = 1)
    private static void act(Object thiz, Object arg) {

    }

}
