/*
 * Hooks onADEvent of the Tencent interstitial listener adapter and forwards the event type to
 * AdEventsInterceptorManager. The ad object is resolved before the type is read, by walking from
 * the adapter's field a to a field typed UnifiedInterstitialAD. getAdInfo then takes an id through
 * a fixed field chain and the price, title and description through getters. Types 102 and 103 both
 * report a show. onEvent has no surrounding try, so an exception raised during dispatch propagates
 * and act is not reached.
 */
package com.elravo.monitor.adevents;

import com.elravo.logger.util.RunLog;
import com.elravo.monitor.NoahLocateMethod;
import com.elravo.monitor.NoahMonitor;
import com.elravo.monitor.NoahMonitorBizHelper;
import com.elravo.sdk.business.monitor.ReflectFieldHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

public class TencentInterstitialEventsInterceptor extends NoahMonitor.AbstractMonitor {

    private static final String TAG = "EVT_INTERCEPT_TI";

    private final ClassLoader mClassLoader;

    public TencentInterstitialEventsInterceptor(ClassLoader targetClassLoader) {
        this.mClassLoader = targetClassLoader;
    }

    @Override
    public ClassLoader targetClassLoader() {
        // No split-loader lookup here: the constructor loader is used, otherwise the thread's
        // context loader.
        return mClassLoader != null ? mClassLoader :
                Thread.currentThread().getContextClassLoader();
    }

    @Override
    public String targetClassName() {
        return "com.qq.e.ads.interstitial2.ADListenerAdapter";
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
    private static void onEvent(Object thiz, Object adEvent) {
        Object obj = findAdObj(thiz);
        Object typeObj = NoahMonitorBizHelper.invoke(adEvent, "getType");
        // A null type becomes -1 and reports nothing.
        int type = typeObj == null ? -1 : (int) typeObj;

        RunLog.i(TAG, "onEvent: %d", type);
        switch (type) {
            case 102:
            case 103: {
                AdEventsInterceptorManager.getInstance().onAdShow(3, 5, getAdInfo(obj));
                break;
            }
            case 104: {
                AdEventsInterceptorManager.getInstance().onRewardArrived(3, 5, getAdInfo(obj));
                break;
            }
            case 105: {
                AdEventsInterceptorManager.getInstance().onAdClicked(3, 5, getAdInfo(obj));
                break;
            }
            case 106: {
                AdEventsInterceptorManager.getInstance().onAdClose(3, 5, getAdInfo(obj));
                break;
            }
            default:
                break;
        }

        // Called for every type, after any report.
        act(thiz, adEvent);
    }

    /**
     * Only the exact adapter class name is accepted, so a subclass yields null; obj must be
     * non-null. getAllFields also covers fields declared in superclasses. The first field whose
     * type name ends with UnifiedInterstitialAD is returned even when its value is null, and in
     * that case the outer instance is not tried. A missing this$0 or any other reflection
     * Exception returns null.
     */
    private static Object findAdObj(Object obj) {
        Class<?> nativeAdapterClz = obj.getClass();
        if (!nativeAdapterClz.getName().equals("com.qq.e.ads.interstitial2.ADListenerAdapter")) {
            return null;
        }

        Field field;
        try {
            field = nativeAdapterClz.getDeclaredField("a");
            field.setAccessible(true);
            Object front = field.get(obj);
            if (front != null) {
                // the ad is held either by the wrapped listener or by its outer instance
                for (Field declaredField : ReflectFieldHelper.getAllFields(front.getClass())) {
                    if (declaredField.getType().getName().endsWith("UnifiedInterstitialAD")) {
                        declaredField.setAccessible(true);
                        return declaredField.get(front);
                    }
                }

                Field outerThis = front.getClass().getDeclaredField("this$0");
                outerThis.setAccessible(true);
                Object outerThisObj = outerThis.get(front);
                if (outerThisObj != null) {
                    for (Field declaredField : ReflectFieldHelper.getAllFields(outerThisObj.getClass())) {
                        if (declaredField.getType().getName().endsWith("UnifiedInterstitialAD")) {
                            declaredField.setAccessible(true);
                            return declaredField.get(outerThisObj);
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    private static HashMap<String, String> getAdInfo(Object adObj) {
        final HashMap<String, String> map = new HashMap<>();
        if (adObj == null) {
            return map;
        }

        // Follows these field names in order from adObj; a missing field or null link stores null
        // as both ids.
        String orgAdId = (String) getFieldRecursion(adObj, "a", "a", "a", "b", "b", "y", "b");
        // String.valueOf turns a null ECPM into the string "null" rather than leaving the key out.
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
     * Looks each name up on the current object's class through findField and replaces the object
     * with that field's value. The walk stops at the first missing field, access failure or null,
     * returning null. With no names, obj comes back unchanged; obj must be non-null on entry.
     */
    private static Object getFieldRecursion(Object obj, String... fieldNames) {
        for (String fieldName : fieldNames) {
            Field field = ReflectFieldHelper.findField(obj.getClass(), fieldName);
            if (field != null) {
                try {
                    field.setAccessible(true);
                    obj = field.get(obj);
                } catch (IllegalAccessException e) {
                    obj = null;
                }
            } else {
                obj = null;
            }
            if (obj == null) {
                break;
            }
        }
        return obj;
    }

    /**
     * Receives the original receiver and event after dispatch.
     */
    @NoahLocateMethod(type = 1)
    private static void act(Object thiz, Object param) {
    }
}
