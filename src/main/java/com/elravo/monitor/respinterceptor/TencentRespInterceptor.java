package com.elravo.monitor.respinterceptor;

import android.util.Log;

import com.elravo.api.ICustomStatProvider;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.monitor.DexClassLoaderFinder;
import com.elravo.monitor.NoahLocateMethod;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 优量汇数据回传
 */
public class TencentRespInterceptor extends BaseResponseInterceptor {

    public TencentRespInterceptor(String clzName, String methodName, String methodSig) {
        super(clzName, methodName, methodSig);
    }

    @Override
    public ClassLoader targetClassLoader() {
        // The resolved loader is cached. The finder is asked only while no loader is set. If the
        // finder finds nothing, the current thread's context loader is used and kept.
        if (mClassLoader == null) {
            DexClassLoaderFinder dexClassLoaderFinder = (DexClassLoaderFinder) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.monitor.DexClassLoaderFinder", "getInstance", "()Lcom/elravo/monitor/DexClassLoaderFinder;");
            ClassLoader tmpClassLoader = (ClassLoader) ReflectInvoker.invoke(dexClassLoaderFinder, new Object[]{targetClassName()}, "com.elravo.monitor.DexClassLoaderFinder", "findClassLoader", "(Ljava/lang/String;)Ljava/lang/ClassLoader;");
            mClassLoader = tmpClassLoader != null ? tmpClassLoader : Thread.currentThread().getContextClassLoader();
        }
        return mClassLoader;
    }

    private static final String TAG = "RESP_INTERCEPT_T";

    @NoahLocateMethod(type = 0)
    public static void resp(Object target, String clzName, String methodName, String methodSig, String typeName, JSONObject respJson, Object arg1) {
        handleBackupFailure(target, clzName, methodName, methodSig, typeName, respJson, arg1);

        // 上传解析
        String adId = null;
        String respContent = null;
        if (respJson != null) {
            // When "cl" is absent, the ad id defaults to "-".
            adId = respJson.optString("cl", "-");
            respContent = respJson.toString();
        }

        ICustomStatProvider statProvider = (ICustomStatProvider) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.GlobalConfig", "getCustomStatProvider", "()Lcom/elravo/api/ICustomStatProvider;");
        if (statProvider != null) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("target_clz", target == null ? "null" : target.getClass().getName());
            parameters.put("size", String.valueOf(respContent == null ? 0 : respContent.length()));
            ReflectInvoker.invokeVoid(statProvider, new Object[]{"noah_hook_act", parameters}, "com.elravo.api.ICustomStatProvider", "stat", "(Ljava/lang/String;Ljava/util/HashMap;)V");
        }
        // A null or empty response is only counted in stats, with size 0, and is never uploaded.
        if (StringUtils2.isNotEmpty(respContent)) {
            RespInterceptorManager.getInstance().uploadResp(3, adId, respContent);
        }
        Log.i(TAG, "tencent resp hook json content: " + respContent);
    }

    @NoahLocateMethod(type = 1)
    public static void handleBackupFailure(Object target, String clzName, String methodName, String methodSig, String typeName, JSONObject respJson, Object arg1) {
        // Unhooks every interceptor whose key starts with the target's runtime class name. With a
        // null target, nothing is unhooked, but the failure is still reported.
        if (target != null) {
            String targetClzName = target.getClass().getName();
            List<BaseResponseInterceptor> interceptors = RespInterceptorManager.getInstance().queryInterceptors(targetClzName);
            for (BaseResponseInterceptor interceptor : interceptors) {
                interceptor.unhook();
            }
        }
        // The exception report is sent even when no stat provider exists. Only the stat below
        // depends on the provider.
        NHLogger.sendException("Tencent backup calling fail!!!");
        ICustomStatProvider statProvider = (ICustomStatProvider) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.GlobalConfig", "getCustomStatProvider", "()Lcom/elravo/api/ICustomStatProvider;");
        if (statProvider == null) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("adn_id", String.valueOf(3));
        parameters.put("target_clz", target == null ? "null" : target.getClass().getName());
        ReflectInvoker.invokeVoid(statProvider, new Object[]{"noah_hook_backup_fail", parameters}, "com.elravo.api.ICustomStatProvider", "stat", "(Ljava/lang/String;Ljava/util/HashMap;)V");
    }
}
