/*
 * Hooks one SparseArray-taking method of the Pangolin reward-video SDK and turns the event code it
 * carries into callbacks on AdEventsInterceptorManager. The hook target is given by
 * targetClassName, targetMethodName and targetMethodSig, and is loaded through targetClassLoader.
 * onEvent decodes the event code and uses findAdObj to locate the reward-video ad reachable from
 * the hooked instance. getAdInfo then packs that ad's id, price, title and description into a
 * string map, and the call is handed on to act. Failures during dispatch are caught, so the hooked
 * call still reaches act.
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

public class PangolinRewardsEventsInterceptor extends NoahMonitor.AbstractMonitor {

    private static final String TAG = "EVT_INTERCEPT_PR";

    /**
     * May be null; targetClassLoader then looks a loader up again on every call.
     */
    private final ClassLoader mClassLoader;

    public PangolinRewardsEventsInterceptor(ClassLoader targetClassLoader) {
        this.mClassLoader = targetClassLoader;
    }

    @Override
    public ClassLoader targetClassLoader() {
        // A loader given at construction wins. Otherwise PangolinSplitClassFinder's singleton is
        // asked, through ReflectInvoker, for the loader of the target class name. The thread's
        // context loader is the last fallback when that lookup returns null.
        if (mClassLoader != null) {
            return mClassLoader;
        }
        ClassLoader loader = (ClassLoader) ReflectInvoker.invokeVirtual((PangolinSplitClassFinder) ReflectInvoker.invokeStatic(new Object[0],
                "com.elravo.monitor.PangolinSplitClassFinder", "getInstance",
                "()Lcom/elravo/monitor/PangolinSplitClassFinder;"), new Object[]{targetClassName()},
                "com.elravo.monitor.PangolinSplitClassFinder", "findClassLoader",
                "(Ljava/lang/String;)Ljava/lang/ClassLoader;");
        return loader == null ? Thread.currentThread().getContextClassLoader() : loader;
    }

    @Override
    public String targetClassName() {
        return "com.bytedance.sdk.openadsdk.t.b.b.b.b";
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
     * Receives the hooked method's receiver and SparseArray argument. The event code comes from a
     * static call to b on the uj class with args, then uj on that result, then intValue; a null at
     * the end becomes -1, which falls to default. act's result is returned whether or not an
     * exception was caught.
     */
    @NoahLocateMethod(type = 0)
    private static Object onEvent(Object thiz, SparseArray<Object> args) {
        RunLog.i(TAG, "onEvent: " + args);
        try {
            // throws if the event class is missing, which skips the dispatch below
            Class.forName("com.bykv.b.b.b.b.uj", false, thiz.getClass().getClassLoader());
            Object ev = NoahMonitorBizHelper.invoke(NoahMonitorBizHelper.invoke(MethodInvoker.callStatic("com.bykv.b.b.b.b.uj", "b", args), "uj"), "intValue", -99999987);
            int what = ev != null ? (int) ev : -1;

            switch (what) {
                case 121101: {
                    AdEventsInterceptorManager.getInstance().onAdShow(2, 6, getAdInfo(findAdObj(thiz)));
                    break;
                }
                case 121102: {
                    AdEventsInterceptorManager.getInstance().onAdVideoBarClick(2, 6, getAdInfo(findAdObj(thiz)));
                    break;
                }
                case 121103: {
                    AdEventsInterceptorManager.getInstance().onAdClose(2, 6, getAdInfo(findAdObj(thiz)));
                    break;
                }
                case 121104: {
                    AdEventsInterceptorManager.getInstance().onVideoComplete(2, 6, getAdInfo(findAdObj(thiz)));
                    break;
                }
                case 121105: {
                    AdEventsInterceptorManager.getInstance().onVideoError(2, 6, getAdInfo(findAdObj(thiz)));
                    break;
                }
                // Code 121106 reports both a reward verification and an arrival, and it looks the
                // ad up and builds its info once per callback. Code 121107 reports only the
                // arrival.
                case 121106: {
                    AdEventsInterceptorManager.getInstance().onRewardVerify(2, 6, getAdInfo(findAdObj(thiz)));
                    AdEventsInterceptorManager.getInstance().onRewardArrived(2, 6, getAdInfo(findAdObj(thiz)));
                    break;
                }
                case 121107: {
                    AdEventsInterceptorManager.getInstance().onRewardArrived(2, 6, getAdInfo(findAdObj(thiz)));
                    break;
                }
                case 121108: {
                    AdEventsInterceptorManager.getInstance().onSkippedVideo(2, 6, getAdInfo(findAdObj(thiz)));
                    break;
                }
                // Unknown codes, including -1 from a null decode, report nothing.
                default: {
                    break;
                }
            }
        } catch (Throwable th) {
            // Sent to the logger and not rethrown, so act is still reached.
            NHLogger.sendException(th);
        }
        return act(thiz, args);
    }

    /**
     * Reads the receiver's own field uj, then tries three searches in turn and stops at the first
     * non-null result. First it searches the fields of that value whose type implements an
     * interface ending in TTRewardVideoAd, then the same on its this$0 outer instance, then a
     * depth-limited walk of its fields. A missing uj field or any other Exception leaves the
     * result null.
     */
    private static Object findAdObj(Object obj) {
        if (obj == null) {
            return null;
        }

        Object result = null;
        try {
            Field field = obj.getClass().getDeclaredField("uj");
            field.setAccessible(true);
            Object selfObj = field.get(obj);
            result = findObjByType(selfObj, "TTRewardVideoAd");
            if (result == null) {
                Object thisObj = MethodInvoker.getFieldValue(selfObj, "this$0");
                result = findObjByType(thisObj, "TTRewardVideoAd");
            }
            if (result == null) {
                result = findObjRecursively(selfObj, "TTRewardVideoAd", 0);
            }
        } catch (Exception ignore) {

        }

        return result;
    }

    /**
     * Walks the class and then each superclass, checking only the interfaces declared directly at
     * each level, by name suffix. A class matches only through such an interface, not through its
     * own name or through a superinterface of one.
     */
    private static boolean isTypeMatch(Class<?> clazz, String typeName) {
        if (clazz == null) {
            return false;
        }

        for (;;) {
            Class<?>[] interfaces = clazz.getInterfaces();
            for (Class<?> itf : interfaces) {
                if (itf.getName().endsWith(typeName)) {
                    return true;
                }
            }
            if ((clazz = clazz.getSuperclass()) == null) {
                return false;
            }
        }
    }


    /**
     * Depth-first search over the fields declared on the object's own class, skipping primitives,
     * Strings and null values, and unwrapping a WeakReference to its referent before testing.
     * Recursion goes on while recCount is below 3, so starting from 0 it can reach values four
     * field hops from the start. No visited set is kept, so cycles are bounded only by that depth.
     */
    private static Object findObjRecursively(Object obj, String typeName, int recCount) {
        if (obj == null) {
            return null;
        }

        for (Field f : obj.getClass().getDeclaredFields()) {
            try {
                if (f.getType().isPrimitive() || f.getType() == String.class) {
                    // ignore primitive type or String
                    continue;
                }

                f.setAccessible(true);
                Object nextObj = f.get(obj);
                if (nextObj == null) {
                    // ignore null
                    continue;
                }
                if (nextObj instanceof WeakReference) {
                    nextObj = ((WeakReference) nextObj).get();
                }

                if (isTypeMatch(nextObj.getClass(), typeName)) {
                    return nextObj;
                }
                if (recCount < 3) {
                    Object targetObj = findObjRecursively(nextObj, typeName, recCount + 1);
                    if (targetObj != null) {
                        return targetObj;
                    }
                }
            } catch (IllegalAccessException ignore) {
            }
        }

        return null;
    }


    /**
     * Matches on each field's declared type rather than on the runtime class of its value. It
     * returns the first matching field that holds a non-null value.
     */
    private static Object findObjByType(Object obj, String typeName) {
        if (obj == null) {
            return null;
        }
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field f : fields) {
            if (isTypeMatch(f.getType(), typeName)) {
                f.setAccessible(true);
                try {
                    Object adObj = f.get(obj);
                    if (adObj != null) {
                        return adObj;
                    }
                } catch (IllegalAccessException ignore) {
                }
            }
        }
        return null;
    }

    /**
     * Always returns a map, which is empty when adObj is null. ad_id from getMediaExtraInfo is
     * stored under both org_ad_id and ad_id, and price is copied only when it is an Integer, so a
     * Long price is dropped. Title and description are put even when null. An exception part way
     * keeps the keys already added.
     */
    private static HashMap<String, String> getAdInfo(Object adObj) {
        final HashMap<String, String> map = new HashMap<>();
        if (adObj == null) {
            RunLog.e(TAG, "getAdInfo: ad is null");
            return map;
        }

        try {
            Map<?, ?> extraInfo = (Map<?, ?>) NoahMonitorBizHelper.invoke(adObj, "getMediaExtraInfo");
            RunLog.i(TAG, "pangolin extra info: " + extraInfo);
            if (extraInfo != null) {
                Object orgAdId = extraInfo.get("ad_id");
                if (orgAdId != null) {
                    map.put("org_ad_id", String.valueOf(orgAdId));
                    map.put("ad_id", String.valueOf(orgAdId));
                }
                Object price = extraInfo.get("price");
                if (price instanceof Integer) {
                    map.put("price", String.valueOf(price));
                }
            }

            String title = (String) NoahMonitorBizHelper.invoke(adObj, "getTitle");
            String desc = (String) NoahMonitorBizHelper.invoke(adObj, "getDescription");
            map.put("a_title", title);
            map.put("a_desc", desc);
        } catch (Throwable th) {

        }
        return map;
    }

    /**
     * onEvent returns whatever this returns, and its parameters mirror onEvent's.
     */
    @NoahLocateMethod(type = 1)
    private static Object act(Object thiz, SparseArray<Object> param) {
        return null;
    }
}
