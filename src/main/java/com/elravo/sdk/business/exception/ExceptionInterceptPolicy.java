/*
 * Reports uncaught exceptions whose stack has at least one frame with a class name containing
 * KEY_COM_NOAH, but only while an outer logger setting turns interception on. shouldHandle reads
 * that switch through reflection and rejects a null throwable. handle then scans the frames and
 * sends the throwable at most once.
 */
package com.elravo.sdk.business.exception;

import com.elravo.logger.NHLogger;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.iso.ReflectInvoker;

/**
 * 异常拦截策略
 * 只要是异常堆栈中含有{@link #KEY_COM_NOAH}，则直接发送该异常
 */
public class ExceptionInterceptPolicy extends AbsExceptionHandlePolicy {

    private static final String KEY_COM_NOAH = "noah";

    @Override
    public String policyName() {
        return "InterceptorPolicy";
    }

    @Override
    protected boolean shouldHandle(Thread thread, Throwable throwable) {
        // The configuration singleton and its outer settings are reached by reflection. Each call
        // passes an empty argument array and a JVM method descriptor, and the final boolean is
        // unboxed from the Object result.
        Object configure = ReflectInvoker.invokeStatic(
                new Object[0],
                "com.elravo.logger.itrace.Configure",
                "get",
                "()Lcom/elravo/logger/itrace/Configure;"
        );
        Object settings = ReflectInvoker.invokeVirtual(
                configure,
                new Object[0],
                "com.elravo.logger.itrace.Configure",
                "getOuterSettings",
                "()Lcom/elravo/logger/itrace/Configure$OuterSettings;"
        );
        boolean enable = (boolean) ReflectInvoker.invokeVirtual(settings, new Object[0], "com.elravo.logger.itrace.Configure$OuterSettings", "isExceptionInterceptEnable", "()Z");
        // Rejecting a null throwable here lets handle call getStackTrace without its own null
        // check.
        return enable && null != throwable;
    }

    @Override
    protected boolean handle(Thread thread, Throwable throwable) {
        StackTraceElement[] messages = throwable.getStackTrace();
        if (null != messages) {
            // The break after the first matching frame means a trace with several matching frames
            // is still sent only once.
            for (StackTraceElement st : messages) {
                if (st.getClassName().contains(KEY_COM_NOAH)) {
                    NHLogger.sendException(throwable);
                    RunLog.i("nh-exception-handler-policy", "intercept policy send this exception");
                    break;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean shouldThreadHandle(String uncaughtThreadName) {
        return true;
    }
}
