/*
 * Hooks a method of an ad network class that takes a SparseArray, and reports three event codes
 * with network id 2 and ad type 1: two kinds of click and a show. onEvent reads the code from
 * values through helper classes, then builds a native-ad object through reflection from a value
 * held by the decoded event and reads its extra info, title and description. Reporting failures go
 * to NHLogger, and the hooked call always continues through act.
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

/**
 * 穿山甲原生广告数据收集
 */
public class PangolinNativeEventsInterceptor extends NoahMonitor.AbstractMonitor {

    private static final String TAG = "EVT_INTERCEPT_PN";

    private final ClassLoader mClassLoader;

    public PangolinNativeEventsInterceptor(ClassLoader classLoader) {
        mClassLoader = classLoader;
    }

    /**
     * The loader is chosen as in the interstitial interceptor: the explicit loader first, then the
     * finder's loader for targetClassName, then the thread context loader.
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
				ClassLoader classLoader = (ClassLoader) ReflectInvoker.invokeMethod(finder, new Object[]{targetClassName()},"com.elravo.monitor.PangolinSplitClassFinder", "findClassLoader", "(Ljava/lang/String;)Ljava/lang/ClassLoader;");
        return classLoader == null ? Thread.currentThread().getContextClassLoader() : classLoader;
    }

    @Override
    public String targetClassName() {
        return "com.bytedance.sdk.openadsdk.i.b.b.b.b";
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
    private static Object onEvent(Object obj, SparseArray<Object> values) {
        RunLog.i(TAG, "onEvent: " + values);
        try {
            // Loaded through obj's own loader, so the helper class comes from the same place as
            // the hooked class; a failure here skips only the reporting.
            Class<?> targetClz = Class.forName("com.bykv.b.b.b.b.uj", false, obj.getClass().getClassLoader());
            Object eventObj = MethodInvoker.invokeStatic(targetClz, "b", values);
            // eventObj is replaced by the result of uj, and getAdInfo later reads this object, not
            // values.
            eventObj = NoahMonitorBizHelper.invoke(eventObj, "uj");
            Object what = Integer.valueOf(-99999987);
            what = NoahMonitorBizHelper.invoke(eventObj, "intValue", what);
            // Both click codes pass 1 to getAdInfo and the show code passes 0, which becomes the
            // first argument to objectValue.
            switch (what == null ? -1 : (int) what) {
                case 141101:
                    AdEventsInterceptorManager.getInstance().onAdClicked(2, 1, getAdInfo(eventObj, 1));
                    break;
                case 141102:
                    AdEventsInterceptorManager.getInstance().onAdCreativeClicked(2, 1, getAdInfo(eventObj, 1));
                    break;
                case 141103:
                    AdEventsInterceptorManager.getInstance().onAdShow(2, 1, getAdInfo(eventObj, 0));
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }

        // Called after reporting even when reporting threw, so stats never block the hooked call.
        return act(obj, values);
    }

    @NoahLocateMethod(type = 1)
    private static Object act(Object obj, SparseArray<Object> values) {
        // Returns null as written, and onEvent passes that value back as its own result.
        return null;
    }

    /**
     * 从ad模型对象中取得关键的描述数据
     */
    private static HashMap<String, String> getAdInfo(Object ad, int sOM) {
        // objectValue is called with sOM and Object.class, a static b wraps the result as a
        // Function, and that Function is passed to the constructor of a native-ad class. Extra
        // info, title and description are then read from the new object. A throw at any step
        // leaves the map with only what was put before it, possibly nothing.
        HashMap<String, String> map = new HashMap<>();
        try {
            Object objVal = NoahMonitorBizHelper.invoke(ad, "objectValue", sOM, Object.class);
            RunLog.i(TAG, "getAdInfo: objVal" + objVal);
            Object objFunc = MethodInvoker.invokeStaticMethod("com.bytedance.sdk.openadsdk.w.b.b.w", "b", new Class[]{Object.class}, new Object[]{objVal});
            RunLog.i(TAG, "getAdInfo: objFunc" + objFunc);
            Object nativeAd = MethodInvoker.newInstance(MethodInvoker.forName("com.bytedance.sdk.openadsdk.w.b.b.qd"), new Class[]{Function.class}, new Object[]{objFunc});
            Map extra = (Map) NoahMonitorBizHelper.invoke(nativeAd, "getMediaExtraInfo");
            RunLog.i(TAG, "pangolin extra info: " + extra);
            // ad_id goes into both org_ad_id and ad_id, and price is kept only as an Integer, so
            // 500 becomes "500".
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
            String title = (String) NoahMonitorBizHelper.invoke(nativeAd, "getTitle");
            String desc = (String) NoahMonitorBizHelper.invoke(nativeAd, "getDescription");
            map.put("a_title", title);
            map.put("a_desc", desc);
        } catch (Throwable ignored) {
        }
        return map;
    }
}
