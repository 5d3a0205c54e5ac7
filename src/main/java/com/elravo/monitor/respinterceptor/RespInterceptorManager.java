package com.elravo.monitor.respinterceptor;

import android.os.SystemClock;

import com.elravo.api.ICustomStatProvider;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.ThreadManager;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.monitor.NoahMonitor;
import com.elravo.monitor.NoahMonitorBizHelper;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.monitor.AdMonitorUploader;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.SdkConfigContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物料 HOOK 返回管理类（在此基础上，提供回传能力）
 */
public class RespInterceptorManager {

    private static final String TAG = "RESP_INTERCEPT_MAN";

    private static volatile RespInterceptorManager sInstance;

    private RespInterceptorManager() {
    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads.
     */
    public static RespInterceptorManager getInstance() {
        if (sInstance == null) {
            synchronized (RespInterceptorManager.class) {
                if (sInstance == null) {
                    sInstance = new RespInterceptorManager();
                }
            }
        }
        return sInstance;
    }

    /** 用变量存储当前 AD task，信息上传后会使用 */
    private WeakReference<AdRequestTask> mWrRecentAdTask;

    /**
     * Held weakly. Once the task is collected, uploadResp silently drops responses until a new
     * task is set.
     */
    public void setRecentAdTask(AdRequestTask adTask) {
        mWrRecentAdTask = new WeakReference<>(adTask);
    }

    private final AtomicBoolean mDoTryFlag = new AtomicBoolean(false);
    private ClassLoader mPangolinClassLoader;
    private ClassLoader mTencentClassLoader;

    public void setPangolinClassLoader(ClassLoader pangolinClassLoader) {
        this.mPangolinClassLoader = pangolinClassLoader;
    }

    public void setTencentClassLoader(ClassLoader tencentClassLoader) {
        this.mTencentClassLoader = tencentClassLoader;
    }

    /**
     * Only the first call ever gets past this flag. It stays true even when a switch is off or the
     * config is empty, so later calls never retry.
     */
    public void tryInterceptAsync() {
        if (!mDoTryFlag.compareAndSet(false, true)) {
            return;
        }
        final boolean isNoahHookEnable = (boolean) ReflectInvoker.invokeStatic(new Object[]{SdkConfigContext.getApplicationContext()}, "com.elravo.monitor.NoahMonitorHelper", "isNoahHookEnable", "(Landroid/content/Context;)Z");

        if (!isNoahHookEnable) {
            RunLog.e(TAG, "NoahMonitor开关关闭");
            return;
        }
        if (!NoahMonitorBizHelper.isAdnRespInterceptEnable()) {
            RunLog.e(TAG, "物料监控开关关闭");
            return;
        }
        RunLog.i(TAG, "tryInterceptAsync");

        String config = SdkConfigContext.getAdContext().getServerConfig().getString("external_response_interceptor", "");
        if (StringUtils2.isEmpty(config)) {
            RunLog.w(TAG, "tryIntercept, config is empty!");
            return;
        }

        // The class loader fields are read when this task runs, not when it is posted. Setters
        // called before it runs still take effect.
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jaConfigs = new JSONArray(config);
                    if (jaConfigs.length() > 0) {
                        for (int i = 0; i < jaConfigs.length(); i++) {
                            Object item = jaConfigs.get(i);
                            if (item instanceof JSONObject) {
                                int adnId = ((JSONObject) item).optInt("adn_id");
                                ClassLoader classLoader = null;
                                // adn_id 2 and 3 get their stored loaders. Any other id gets null,
                                // but parseInterceptor returns no interceptor for those ids
                                // anyway.
                                if (adnId == 2) {
                                    classLoader = mPangolinClassLoader;
                                } else if (adnId == 3) {
                                    classLoader = mTencentClassLoader;
                                }
                                interceptByJsonConfig((JSONObject) item, classLoader);
                            }
                        }
                    }
                } catch (Exception e) {
                    NHLogger.sendException(e);
                }
            }
        });
    }

    /**
     * Checks only the hook switch, not isAdnRespInterceptEnable, and is not gated by mDoTryFlag,
     * so it can run once per call.
     */
    public void tryInterceptByAdnId(final int targetAdnId, ClassLoader classLoader) {
        final boolean isNoahHookEnable = (boolean) ReflectInvoker.invokeStatic(new Object[]{SdkConfigContext.getApplicationContext()}, "com.elravo.monitor.NoahMonitorHelper", "isNoahHookEnable", "(Landroid/content/Context;)Z");
        if (!isNoahHookEnable) {
            RunLog.e(TAG, "NoahHook开关关闭");
            return;
        }
        RunLog.i(TAG, "tryInterceptByAdnId");

        JSONObject jsonHookConfig = getHookConfig(SdkConfigContext.getAdContext(), targetAdnId);
        interceptByJsonConfig(jsonHookConfig, classLoader);
    }

    private JSONArray jaConfigs = null;

    private JSONObject getHookConfig(final AdContextBase context, final int targetAdnId) {
        final String config = context.getServerConfig().getString("external_response_interceptor", "");
        try {
            // The parsed array is kept after the first non-empty config. Later changes to the
            // server config are not seen here. While the config is empty the field stays null and
            // is re-read on every call.
            if (jaConfigs == null && StringUtils2.isNotEmpty(config)) {
                jaConfigs = new JSONArray(config);
            }
            if (jaConfigs != null && jaConfigs.length() > 0) {
                for (int i = 0; i < jaConfigs.length(); i++) {
                    Object item = jaConfigs.get(i);
                    if (item instanceof JSONObject && (targetAdnId == ((JSONObject) item).optInt("adn_id"))) {
                        return (JSONObject) item;
                    }
                }
            }
        } catch (JSONException e) {
            NHLogger.sendException(e);
        }
        // Returns null when nothing matches or parsing fails. interceptByJsonConfig then passes
        // null to parseInterceptor, which logs and returns null.
        return null;
    }

    /**
     * Does nothing when no interceptor can be built. The class loader may be null here.
     */
    private void interceptByJsonConfig(JSONObject json, ClassLoader classLoader) {
        BaseResponseInterceptor interceptor = parseInterceptor(json);
        if (interceptor != null) {
            interceptor.setClassLoader(classLoader);
            // The cost is the uptime in milliseconds spent inside NoahMonitor.hook only, excluding
            // logging and stat reporting.
            long startTime = SystemClock.uptimeMillis();
            boolean result = NoahMonitor.hook(interceptor);
            long cost = SystemClock.uptimeMillis() - startTime;
            RunLog.i(TAG, "interceptByJsonConfig, hook %s.%s by %s, result = %s", interceptor.targetClassName(), interceptor.targetMethodName(), interceptor.targetClassLoader(), result);

            ICustomStatProvider statProvider = (ICustomStatProvider) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.GlobalConfig", "getCustomStatProvider", "()Lcom/elravo/api/ICustomStatProvider;");
            if (statProvider != null) {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("target_clz", interceptor.targetClassName());
                parameters.put("type", "first");
                parameters.put("cost", String.valueOf(cost));
                parameters.put("result", String.valueOf(result));
                ReflectInvoker.invokeVoid(statProvider, new Object[]{"noah_hook_do", parameters}, "com.elravo.api.ICustomStatProvider", "stat", "(Ljava/lang/String;Ljava/util/HashMap;)V");
            }
        }
    }

    public void uploadResp(final int adnId, final String adId, final String respContent) {
        // Nothing is uploaded before setRecentAdTask has been called.
        if (mWrRecentAdTask == null) {
            return;
        }

        final AdRequestTask tmpAdTask = mWrRecentAdTask.get();
        if (tmpAdTask == null) {
            return;
        }
        // tmpAdTask is now held strongly by the runnable, so the task stays alive until the upload
        // runs.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                RunLog.i(TAG, "uploadResp: " +
                        "session_id: %s, " +
                        "slot_key: %s, " +
                        "ad_id: %s, " +
                        "ad_content: %s", tmpAdTask.getSessionId(), tmpAdTask.getSlotKey(), adId, respContent);

                // 日志上传
                AdMonitorUploader.getInstance().upload(
                        SdkConfigContext.getAdContext(),
                        respContent,
                        tmpAdTask.getSessionId(),
                        tmpAdTask.getSlotKey(),
                        "-",
                        adId,
                        adnId,
                        100,
                        -1,
                        new AdMonitorUploader.UploadCallback() {
                            @Override
                            public void onStart() {
                                ICustomStatProvider statProvider = (ICustomStatProvider) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.GlobalConfig", "getCustomStatProvider", "()Lcom/elravo/api/ICustomStatProvider;");
                                if (statProvider != null) {
                                    HashMap<String, String> parameters = new HashMap<>();
                                    parameters.put("adn_id", String.valueOf(adnId));
                                    parameters.put("ad_id", adId);
                                    // size is the character count of the response string, not its
                                    // byte length.
                                    parameters.put("size", String.valueOf(respContent.length()));
                                    ReflectInvoker.invokeVoid(statProvider, new Object[]{"noah_resp_up_start", parameters}, "com.elravo.api.ICustomStatProvider", "stat", "(Ljava/lang/String;Ljava/util/HashMap;)V");
                                }
                                RunLog.i(TAG, "resp content upload start.");
                            }

                            @Override
                            public void onError(String msg) {
                                ICustomStatProvider statProvider = (ICustomStatProvider) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.GlobalConfig", "getCustomStatProvider", "()Lcom/elravo/api/ICustomStatProvider;");
                                if (statProvider != null) {
                                    HashMap<String, String> parameters = new HashMap<>();
                                    parameters.put("adn_id", String.valueOf(adnId));
                                    parameters.put("ad_id", adId);
                                    parameters.put("size", String.valueOf(respContent.length()));
                                    parameters.put("msg", msg);
                                    ReflectInvoker.invokeVoid(statProvider, new Object[]{"noah_resp_up_err", parameters}, "com.elravo.api.ICustomStatProvider", "stat", "(Ljava/lang/String;Ljava/util/HashMap;)V");
                                }
                                RunLog.e(TAG, "resp content upload error: %s", msg);
                            }

                            @Override
                            public void onSuc() {
                                ICustomStatProvider statProvider = (ICustomStatProvider) ReflectInvoker.invokeStatic(new Object[0], "com.elravo.api.GlobalConfig", "getCustomStatProvider", "()Lcom/elravo/api/ICustomStatProvider;");
                                if (statProvider != null) {
                                    HashMap<String, String> parameters = new HashMap<>();
                                    parameters.put("adn_id", String.valueOf(adnId));
                                    parameters.put("ad_id", adId);
                                    parameters.put("size", String.valueOf(respContent.length()));
                                    ReflectInvoker.invokeVoid(statProvider, new Object[]{"noah_resp_up_suc", parameters}, "com.elravo.api.ICustomStatProvider", "stat", "(Ljava/lang/String;Ljava/util/HashMap;)V");
                                }
                                RunLog.i(TAG, "resp content upload successful.");
                            }
                        });
            }
        });
    }

    private final ConcurrentHashMap<String, BaseResponseInterceptor> mInterceptors = new ConcurrentHashMap<>();

    public BaseResponseInterceptor getInterceptor(Class<? extends BaseResponseInterceptor> interceptorClz, String clzName, String methodName, String methodSig) {
        // The parts are joined without a separator. For example, "a.B" + "run" + "()V" gives
        // "a.Brun()V".
        String key = clzName + methodName + methodSig;
        BaseResponseInterceptor targetInterceptor = mInterceptors.get(key);
        // Double-checked under the map lock, so each key gets exactly one instance even when
        // callers race.
        if (targetInterceptor == null) {
            synchronized (mInterceptors) {
                targetInterceptor = mInterceptors.get(key);

                if (targetInterceptor == null) {
                    try {
                        // If construction fails, nothing is cached and null is returned, so the
                        // next call tries again.
                        targetInterceptor = interceptorClz.getConstructor(new Class[]{String.class, String.class, String.class}).newInstance(clzName, methodName, methodSig);
                        mInterceptors.put(key, targetInterceptor);
                    } catch (Exception e) {
                        // 创建失败时返回 null
                    }
                }
            }
        }
        return targetInterceptor;
    }

    public List<BaseResponseInterceptor> queryInterceptors(String prefix) {
        List<BaseResponseInterceptor> interceptors = new ArrayList<>();
        // The match is a plain string prefix on the key. The prefix "a.B" also matches keys built
        // from a class named "a.BC".
        for (Map.Entry<String, BaseResponseInterceptor> entry : mInterceptors.entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                if (StringUtils2.isNotEmpty(key) && key.startsWith(prefix)) {
                    interceptors.add(entry.getValue());
                }
            }
        }
        return interceptors;
    }

    private BaseResponseInterceptor parseInterceptor(JSONObject itemJson) {
        BaseResponseInterceptor targetInterceptor = null;
        if (itemJson == null) {
            // Reached when getHookConfig found no entry for the adn_id.
            RunLog.e(TAG, "parseInterceptor: config为空");
            return targetInterceptor;
        }
        int adnId = itemJson.optInt("adn_id");
        String clzName = itemJson.optString("clz_name");
        String methodName = itemJson.optString("method_name");
        String methodSig = itemJson.optString("method_sig");

        // Only these two ids produce an interceptor. Missing or other adn_id values yield null.
        switch (adnId) {
            case 2: // 穿山甲
                targetInterceptor = getInterceptor(PangolinRespInterceptor.class, clzName, methodName, methodSig);
                break;
            case 3: // 优量汇
                targetInterceptor = getInterceptor(TencentRespInterceptor.class, clzName, methodName, methodSig);
                break;
            default:
                break;
        }
        return targetInterceptor;
    }

}
