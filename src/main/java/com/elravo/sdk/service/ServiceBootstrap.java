/*
 * Creates the SDK's optional services and holds them in static fields. The render,
 * extended-resource and rule-engine services are loaded by class name through reflection; a
 * ProService is created directly; a debug delegator is attached on a background thread. init2
 * starts them in a fixed order. Each service loaded by class name is stored only if its class
 * loads and implements the expected interface, so the render and rule-engine getters can return
 * null. getProService instead builds a fresh instance when none was stored.
 */
package com.elravo.sdk.service;

import com.elravo.api.IDynamicRenderService;
import com.elravo.api.delegate.ISdkDebugDelegator;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.ruleengine.RuleEngineService;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.util.MethodInvoker;

import java.lang.reflect.Constructor;

public class ServiceBootstrap {
    private static IDynamicRenderService renderService;
    private static ExtendResService extendResService;
    private static RuleEngineService ruleEngineService;
    private static ProService proService;

    /**
     * 依次初始化渲染、扩展资源、规则引擎、Pro 服务以及调试代理
     */
    public static void init2() {
        initRenderService();
        initExtendResService();
        initRuleEngineService();
        initProService();
        initDebugDelegator();
    }

    /**
     * Loads the class through this class's own loader and calls its no-arg constructor even if it
     * is private. Any failure, including a class that cannot be found, is printed and gives null.
     */
    private static Object instantiate(String className) {
        try {
            Class<?> clz = ServiceBootstrap.class.getClassLoader().loadClass(className);
            if (clz != null) {
                Constructor<?> constructor = clz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initRenderService() {
        Object clz = instantiate("com.elravo.sdk.business.render.DynamicRenderService");
        // instanceof is false for null, so a failed instantiate leaves renderService null.
        if (clz instanceof IDynamicRenderService) {
            renderService = (IDynamicRenderService) clz;
            // init receives the application context and the SdkBridgeImpl singleton, and is called
            // reflectively through the interface.
            ReflectInvoker.callInterface(renderService, new Object[]{AdContextBase.getApplicationContext(), com.elravo.sdk.service.SdkBridgeImpl.getInstance()},
                    "com.elravo.api.IDynamicRenderService", "init", "(Landroid/content/Context;Lcom/elravo/api/ISdkBridge;)V");
        }
    }

    public static IDynamicRenderService getRenderService() {
        return renderService;
    }

    private static void initExtendResService() {
        try {
            Object clz = instantiate("com.elravo.sdk.business.extendres.SdkExtendResServiceImpl");
            if (clz instanceof ExtendResService) {
                extendResService = (ExtendResService) clz;
                // The field is assigned before init, so if init throws, the error is logged but
                // the service stays stored.
                extendResService.init();
            }
        } catch (Throwable throwable) {
            RunLog.e("Noah-DAI", "start ext res service error", throwable);
        }
    }

    private static void initRuleEngineService() {
        try {
            Object clz = instantiate("com.elravo.sdk.ruleengine.impl.NoahRuleEngineServiceImpl");
            if (clz instanceof RuleEngineService) {
                ruleEngineService = (RuleEngineService) clz;
                // As with the resource service, the field is set before init runs, so an init
                // failure still leaves it stored.
                ruleEngineService.init(false);
            }
        } catch (Throwable e) {
            RunLog.e("rule_engine", "start rule engine init service error", e);
        }
    }

    public static RuleEngineService getRuleEngineService() {
        return ruleEngineService;
    }

    private static void initProService() {
        try {
            proService = new ProServiceImpl();
        } catch (Throwable e) {
            RunLog.e("sdk-pro", "init service error", e);
        }
    }

    public static ProService getProService() {
        if (proService == null) {
            // While proService is null, each call returns a new instance that is not stored, so
            // callers may get different objects.
            return new ProServiceImpl();
        }
        return proService;
    }

    private static void initDebugDelegator() {
        // Runs on a ThreadManager worker, so init2 returns before the delegator is attached, and
        // callers cannot assume it is ready.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Object object;
                    object = MethodInvoker.invokeStaticMethod("com.elravo.sdk.dg.SdkDebugEnvoyImp", "getInstance");
                    if (object instanceof ISdkDebugDelegator) {
                        ISdkDebugDelegator delegator = (ISdkDebugDelegator) object;
                        // The delegator is initialised with the ad context first and only then
                        // attached to SdkDebugEnvoy.
                        ReflectInvoker.callInterface(delegator, new Object[]{SdkContext.getAdContext()},
                                "com.elravo.api.delegate.ISdkDebugDelegator", "init", "(Lcom/elravo/remote/ShellAdContext;)V");
                        ReflectInvoker.callStatic(new Object[]{delegator},
                                "com.elravo.api.SdkDebugEnvoy", "attachDebugger", "(Lcom/elravo/api/delegate/ISdkDebugDelegator;)V");
                    }
                } catch (Throwable throwable) {
                    RunLog.e("Noah-DAI", "start dai service error", throwable);
                }
            }
        });
    }
}
