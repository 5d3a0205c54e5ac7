/*
 * Hooks one SparseArray-taking method of the Pangolin splash SDK and maps three event codes to
 * show, click and close callbacks on AdEventsInterceptorManager. The event is decoded through the
 * same static call on the uj class as the reward hook. The ad, however, is rebuilt from a value
 * inside the decoded event rather than found in the hooked object's fields. onEvent always ends by
 * returning act's result.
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

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PangolinSplashEventsInterceptor extends NoahMonitor.AbstractMonitor {

    private static final String TAG = "EVT_INTERCEPT_PS";

    private final ClassLoader mClassLoader;

    public PangolinSplashEventsInterceptor(ClassLoader targetClassLoader) {
        this.mClassLoader = targetClassLoader;
    }

    @Override
    public ClassLoader targetClassLoader() {
        // Resolution order: the constructor loader, then the split class finder's loader for the
        // target class, then the thread context loader.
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
        return "com.bytedance.sdk.openadsdk.o.b.b.b.b";
    }

    @Override
    public String targetMethodName() {
        return "b";
    }

    @Override
    public String targetMethodSig() {
        return "(Landroid/util/SparseArray;)Ljava/lang/Object;";
    }

    @NoahLocateMethod(type = 0)
    private static Object onEvent(Object thiz, SparseArray<Object> args) {
        RunLog.i(TAG, "onEvent: " + args);
        try {
            // The same decode chain as the reward hook, split into steps so that valObj can be
            // passed to getAdInfo for the ad lookup.
            Object ev = MethodInvoker.callStatic("com.bykv.b.b.b.b.uj", "b", args);

            Object valObj = NoahMonitorBizHelper.invoke(ev, "uj");
            Object what = MethodInvoker.invoke(valObj, "intValue", Integer.valueOf(-99999987));
            // A null code becomes -1 and reaches default.
            switch (what == null ? -1 : (int) what) {
                case 111101: {
                    AdEventsInterceptorManager.getInstance().onAdShow(2, 7, getAdInfo(valObj, 0));
                    break;
                }
                case 111102: {
                    AdEventsInterceptorManager.getInstance().onAdClicked(2, 7, getAdInfo(valObj, 0));
                    break;
                }
                case 111103: {
                    AdEventsInterceptorManager.getInstance().onAdClose(2, 7, getAdInfo(valObj, 0));
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable th) {
            // Logged and swallowed so act still runs.
            NHLogger.sendException(th);
        }
        return act(thiz, args);
    }

    /**
     * Fetches the value at index key of valObj (0 in every call here) through objectValue and
     * passes it to the static b of the w class. An instance of the uj class is then built from
     * that result, typed as a Function. The media extra info, title and description are read from
     * that instance, and any failure leaves a partial or empty map instead of throwing.
     */
    private static HashMap<String, String> getAdInfo(Object valObj, int key) {
        final HashMap<String, String> info = new HashMap<>();
        try {
            Object adObj1 = NoahMonitorBizHelper.invoke(valObj, "objectValue", key, Object.class);
            Object func = MethodInvoker.invokeStatic("com.bytedance.sdk.openadsdk.w.b.b.w", "b", new Class[] {Object.class}, new Object[] {adObj1});
            Class<?> rdClz = MethodInvoker.forName("com.bytedance.sdk.openadsdk.w.b.b.uj");
            Object ad = MethodInvoker.newInstance(rdClz, new Class[] {Function.class}, new Object[] {func});
            Map<?, ?> extra = (Map<?, ?>) NoahMonitorBizHelper.invoke(ad, "getMediaExtraInfo");
            if (extra != null) {
                Object orgAdId = extra.get("ad_id");
                if (orgAdId != null) {
                    info.put("org_ad_id", String.valueOf(orgAdId));
                    info.put("ad_id", String.valueOf(orgAdId));
                }
                Object price = extra.get("price");
                // Only Integer prices are kept; other types leave the key absent.
                if (price instanceof Integer) {
                    info.put("price", String.valueOf(price));
                }
            }
            String title = (String) NoahMonitorBizHelper.invoke(ad, "getTitle");
            String desc = (String) NoahMonitorBizHelper.invoke(ad, "getDescription");
            info.put("a_title", title);
            info.put("a_desc", desc);
        } catch (Throwable th) {

        }
        return info;
    }

    @NoahLocateMethod(type = 1)
    private static Object act(Object thiz, SparseArray<Object> param) {
        return null;
    }
}
