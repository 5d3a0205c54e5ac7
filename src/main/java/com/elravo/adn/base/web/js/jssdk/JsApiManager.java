package com.elravo.adn.base.web.js.jssdk;

import com.elravo.adn.base.web.js.jssdk.handler.JsApiHandler;
import com.elravo.adn.base.web.js.jssdk.handler.StringHandlerProvider;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Routes js api calls of bound web views to the handlers registered per action. */
public class JsApiManager {
    private static final JsApiManager sInstance = new JsApiManager();
    private final Map<String, StringHandlerProvider> mProviders = new ConcurrentHashMap<>();
    private JsPermissionChecker mPermissionChecker;
    private JsThreadExecutor mThreadExecutor;

    public static JsApiManager getInstance() {
        return sInstance;
    }

    public void setPermissionChecker(JsPermissionChecker checker) {
        mPermissionChecker = checker;
    }

    public void setThreadExecutor(JsThreadExecutor executor) {
        mThreadExecutor = executor;
    }

    public void registerHandlerProvider(String[] actions, StringHandlerProvider provider) {
        for (String action : actions) mProviders.put(action, provider);
    }

    public JsApiBinding bind(IJsApiInterface jsInterface, int windowId) {
        return new JsApiBinding(jsInterface, windowId);
    }

    public boolean checkPermission(String action, String permission, String callingHost) {
        return mPermissionChecker == null || mPermissionChecker.checkPermission(action, permission, callingHost);
    }

    String invoke(final IJsApiInterface js, final int windowId, final String action, final String args, final String callbackId,
                  final String sdkVersion) {
        StringHandlerProvider provider = action == null ? null : mProviders.get(action);
        final JsApiHandler handler = provider == null ? null : provider.getStringHandler();
        final JsApiCallback callback = new JsApiCallback() {
            @Override
            public void onResult(final JsApiResult result) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        js.sendCallback(callbackId, result.getStatus().code, result.getResult(), windowId);
                    }
                });
            }
        };
        if (handler == null) {
            callback.onResult(new JsApiResult(JsApiResult.Status.INVALID_METHOD, ""));
            return "";
        }
        if (!handler.checkPermission(action, js.getCallerUrl(), null)) {
            callback.onResult(new JsApiResult(JsApiResult.Status.NO_PERMISSION, ""));
            return "";
        }
        JSONObject json;
        try {
            json = args == null || args.isEmpty() ? new JSONObject() : new JSONObject(args);
        } catch (Exception e) {
            callback.onResult(new JsApiResult(JsApiResult.Status.INVALID_PARAM, ""));
            return "";
        }
        final JSONObject params = json;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                handler.process(action, params, windowId, sdkVersion, callback);
            }
        };
        if (mThreadExecutor != null) mThreadExecutor.execute(task);
        else task.run();
        return "";
    }

    private void runOnUi(Runnable r) {
        if (mThreadExecutor != null) mThreadExecutor.post(r);
        else r.run();
    }
}
