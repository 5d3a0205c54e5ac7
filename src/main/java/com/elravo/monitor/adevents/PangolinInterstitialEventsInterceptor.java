/*
 * Hooks one method of an ad network class that takes a SparseArray, and reports five event codes
 * to AdEventsInterceptorManager with network id 2 and ad type 7: show, video bar click, close,
 * video complete and skip. onEvent reads the event code from the values through helper classes and
 * finds the ad object by walking the fields of the hooked instance. It then pulls the id, price,
 * title and description from that ad and finally returns what act returns. The ad lookup tries a
 * directly typed field, then the outer instance, then a recursive scan limited by depth. Every
 * failure during reading or lookup is caught, so the hooked call still goes ahead.
 */
package com.elravo.monitor.adevents;

import android.util.SparseArray;

import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.monitor.NoahLocateMethod;
import com.elravo.monitor.NoahMonitor;
import com.elravo.monitor.NoahMonitorBizHelper;
import com.elravo.monitor.PangolinSplitClassFinder;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.MethodInvoker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PangolinInterstitialEventsInterceptor extends NoahMonitor.AbstractMonitor {

    private static final String TAG = "EVT_INTERCEPT_PI";

    private final ClassLoader mClassLoader;

    public PangolinInterstitialEventsInterceptor(ClassLoader classLoader) {
        mClassLoader = classLoader;
    }

    /**
     * An explicitly given loader wins. Otherwise the singleton finder is asked, through
     * reflection, for the loader that holds targetClassName, and the thread's context loader is
     * the last resort.
     */
    @Override
    public ClassLoader targetClassLoader() {
        if (mClassLoader != null) {
            return mClassLoader;
        }
        PangolinSplitClassFinder finder =
                (PangolinSplitClassFinder) ReflectInvoker
                        .invokeStatic(new Object[0]
				, "com.elravo.monitor.PangolinSplitClassFinder", "getInstance", "()Lcom/elravo/monitor/PangolinSplitClassFinder;");
        ClassLoader classLoader = (ClassLoader) ReflectInvoker.invokeMethod(finder, new Object[]{targetClassName()}, "com.elravo.monitor.PangolinSplitClassFinder", "findClassLoader", "(Ljava/lang/String;)Ljava/lang/ClassLoader;");
        return classLoader == null ? Thread.currentThread().getContextClassLoader() : classLoader;
    }

    @Override
    public String targetClassName() {
        return "com.bytedance.sdk.openadsdk.lb.b.b.b.b";
    }

    @Override
    public String targetMethodName() {
        return "b";
    }

    @Override
    public String targetMethodSig() {
        return "(Landroid/util/SparseArray;)Ljava/lang/Object;";
    }

    /**
     * obj is the instance the call arrived on and values is its argument. The code is read by
     * calling a static b with values, then uj on the result, then intValue; a null result becomes
     * -1 and falls to the default branch.
     */
    @NoahLocateMethod(type = 0)
    private static Object onEvent(Object obj, SparseArray<Object> values) {
        RunLog.i(TAG, "onEvent: " + values);
        try {
            // Checks that the helper class can be reached from obj's own loader; if it cannot, the
            // exception goes to NHLogger and the call still ends in act.
            Class.forName("com.bykv.b.b.b.b.uj", false, obj.getClass().getClassLoader());
            Object resp = MethodInvoker.invokeStaticByName("com.bykv.b.b.b.b.uj", "b", values);
            Object eventObj = NoahMonitorBizHelper.invoke(resp, "uj");
            Object what = Integer.valueOf(-99999987);
            what = NoahMonitorBizHelper.invoke(eventObj, "intValue", what);
            // Codes other than these five are not reported.
            switch (what == null ? -1 : (int) what) {
                case 131101:
                    Object ad = findAdObj(obj);
                    AdEventsInterceptorManager.getInstance().onAdShow(2, 7, getAdInfo(ad));
                    break;
                case 131102:
                    ad = findAdObj(obj);
                    AdEventsInterceptorManager.getInstance().onAdVideoBarClick(2, 7, getAdInfo(ad));
                    break;
                case 131103:
                    ad = findAdObj(obj);
                    AdEventsInterceptorManager.getInstance().onAdClose(2, 7, getAdInfo(ad));
                    break;
                case 131104:
                    ad = findAdObj(obj);
                    AdEventsInterceptorManager.getInstance().onVideoComplete(2, 7, getAdInfo(ad));
                    break;
                case 131105:
                    ad = findAdObj(obj);
                    AdEventsInterceptorManager.getInstance().onSkippedVideo(2, 7, getAdInfo(ad));
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        // Runs after the try block whether or not reporting failed, so the hooked call's result
        // does not depend on the stats path.
        return act(obj, values);
    }

    /**
     * Returns null as written, and onEvent passes that value back as its own result.
     */
    @NoahLocateMethod(type = 1)
    private static Object act(Object obj, SparseArray<Object> values) {
        return null;
    }

    /**
     * Reads the field uj declared on obj's own class, not on its superclasses, and searches its
     * value in three ways, stopping at the first hit: a field whose type matches
     * TTFullScreenVideoAd, the same check on the value's this$0, then a recursive scan. A missing
     * uj field or any other Exception gives null.
     */
    private static Object findAdObj(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            Field field = obj.getClass().getDeclaredField("uj");
            field.setAccessible(true);
            Object value = field.get(obj);
            Object ad = null;
            if (value != null) {
                ad = findObjByType(value, "TTFullScreenVideoAd");
            }
            if (ad == null) {
                // this$0 is the outer instance that a non-static inner class holds, so an ad kept
                // on the enclosing object is found as well.
                Object innerObj = MethodInvoker.getFieldValue(value, "this$0");
                ad = findObjByType(innerObj, "TTFullScreenVideoAd");
            }
            if (ad == null) {
                ad = findObjRecursively(value, "TTFullScreenVideoAd", 0);
            }
            return ad;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Compares name suffixes only against the interfaces that each class in the chain declares,
     * walking superclasses until none is left. The names of the classes themselves are never
     * compared, so only interface types can match; for example, a class implementing an interface
     * whose name ends in TTFullScreenVideoAd matches.
     */
    private static boolean isTypeMatch(Class<?> clz, String superOrInterfaceName) {
        if (clz == null) {
            return false;
        }
        Class<?> superClass = clz;
        do {
            Class<?>[] itfs = superClass.getInterfaces();
            for (Class<?> itf : itfs) {
                if (itf.getName().endsWith(superOrInterfaceName)) {
                    return true;
                }
            }
            superClass = superClass.getSuperclass();
        } while (superClass != null);
        return false;
    }

    /**
     * Searches depth first over obj's declared fields, skipping primitives and Strings and
     * unwrapping WeakReference values. A value whose class matches is returned at once; otherwise
     * it is searched in turn while depth is below 3, so calls run at depths 0 to 3. Null fields
     * and cleared references are skipped.
     */
    private static Object findObjRecursively(Object obj, String superOrInterfaceName, int depth) {
        if (obj == null) {
            return null;
        }
        Class<?> clz = obj.getClass();
        Field[] fields = clz.getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field.getType().isPrimitive() || field.getType() == String.class) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value != null) {
                    if (value instanceof WeakReference) {
                        value = ((WeakReference) value).get();
                        if (value == null) {
                            continue;
                        }
                    }
                    if (isTypeMatch(value.getClass(), superOrInterfaceName)) {
                        return value;
                    } else if (depth < 3) {
                        value = findObjRecursively(value, superOrInterfaceName, depth + 1);
                        if (value != null) {
                            return value;
                        }
                    }
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return null;
    }

    /**
     * Unlike findObjRecursively, this tests the declared field type rather than the runtime class
     * of the value, and looks only one level deep; it returns the first matching field that is
     * non-null.
     */
    private static Object findObjByType(Object obj, String superOrInterfaceName) {
        if (obj == null) {
            return null;
        }
        Class<?> clz = obj.getClass();
        Field[] fields = clz.getDeclaredFields();
        for (Field field : fields) {
            if (isTypeMatch(field.getType(), superOrInterfaceName)) {
                field.setAccessible(true);
                try {
                    Object value = field.get(obj);
                    if (value != null) {
                        return value;
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Always returns a map, which is empty when ad is null; a throw stops the remaining steps but
     * keeps the keys already put. ad_id is copied to both org_ad_id and ad_id, and price is kept
     * only when it is an Integer, so 1200 becomes "1200" while a Long or String price is dropped.
     * Title and description are put even when they are null.
     */
    private static HashMap<String, String> getAdInfo(Object ad) {
        HashMap<String, String> map = new HashMap<>();
        if (ad == null) {
            RunLog.e(TAG, "getAdInfo: ad is null");
            return map;
        }
        try {
            Map extra = (Map) NoahMonitorBizHelper.invoke(ad, "getMediaExtraInfo");
            RunLog.i(TAG, "pangolin extra info: " + extra);
            if (extra != null) {
                Object adId = extra.get("ad_id");
                if (adId != null) {
                    map.put("org_ad_id", String.valueOf(adId));
                    map.put("ad_id", String.valueOf(adId));
                }
                Object price = extra.get("price");
                if (price instanceof Integer) {
                    map.put("price", String.valueOf(price));
                }
            }
            String title = (String) NoahMonitorBizHelper.invoke(ad, "getTitle");
            String desc = (String) NoahMonitorBizHelper.invoke(ad, "getDescription");
            map.put("a_title", title);
            map.put("a_desc", desc);
        } catch (Throwable ignored) {
        }
        return map;
    }
}
