/*
 * Configures the shared JsApiManager once, when the singleton is first built. The constructor
 * installs a permission checker that returns true for every call and a thread executor backed by
 * ThreadManager. It then registers BizJsApiHandler for nine action names, and callers attach each
 * web page interface through bindJsApi.
 */
package com.elravo.adn.huichuan.js;

import com.elravo.adn.base.web.js.jssdk.IJsApiInterface;
import com.elravo.adn.base.web.js.jssdk.JsApiBinding;
import com.elravo.adn.base.web.js.jssdk.JsApiManager;
import com.elravo.adn.base.web.js.jssdk.JsPermissionChecker;
import com.elravo.adn.base.web.js.jssdk.JsThreadExecutor;
import com.elravo.adn.base.web.js.jssdk.handler.StringHandlerProvider;
import com.elravo.common.ThreadManager;

public class JsApiBridge {
    /**
     * Holder idiom: the instance, and with it all manager setup, is created once, on the first
     * getInstance call, under class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final JsApiBridge instance = new JsApiBridge();
    }

    public static JsApiBridge getInstance() {
        return SingletonHolder.instance;
    }

    private JsApiBridge() {
        JsApiManager.getInstance().setPermissionChecker(new JsPermissionChecker() {
            @Override
            public boolean checkPermission(String jsApi, String jsApiSrc, String callingHost) {
                return true;
            }
        });

        JsApiManager.getInstance().setThreadExecutor(new JsThreadExecutor() {
            @Override
            public void post(Runnable runnable) {
                // post passes the fixed id 2 to ThreadManager.post, while execute uses
                // ThreadManager.execute without one.
                ThreadManager.post(2, runnable);
            }

            @Override
            public void execute(Runnable runnable) {
                ThreadManager.execute(runnable);
            }
        });

        registerMethods();
    }

    public JsApiBinding bindJsApi(IJsApiInterface jsApiInterface) {
        // The interface's hashCode serves as the binding key.
        return JsApiManager.getInstance().bind(jsApiInterface, jsApiInterface.hashCode());
    }

    private void registerMethods() {
        // These are the nine names that BizJsApiHandler.process dispatches on.
        String[] actions = {
                "biz.share",
                "base.copyToClipboard",
                "account.getLoginMaskPhone",
                "account.getPhoneLoginToken",
                "noah.notifyPhoneCommit",
                "biz.isSupportUCLink",
                "biz.ucparams",
                "biz.triggerSendBottomMarginUpdateEvent",
                "noah.subscribeApp",
        };

        JsApiManager.getInstance().registerHandlerProvider(actions, new StringHandlerProvider() {
            @Override
            public com.elravo.adn.base.web.js.jssdk.handler.JsApiHandler getStringHandler() {
                // A fresh handler is made on each request; it holds no fields, so instances are
                // interchangeable.
                return new BizJsApiHandler();
            }
        });
    }
}
