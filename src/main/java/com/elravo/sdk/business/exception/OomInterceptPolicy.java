/*
 * Acts only on OutOfMemoryError. It takes a snapshot of the insurance cache and, when the snapshot
 * is non-empty, logs it and sends it as an exception message, so the cache contents at the moment
 * of failure are recorded.
 */
package com.elravo.sdk.business.exception;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.NHLogger;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.InsuranceCacheManager;

public class OomInterceptPolicy extends AbsExceptionHandlePolicy {
    private static final String LOG_TAG = "nh-exception-handler-policy";

    @Override
    public String policyName() {
        return "OomInterceptorPolicy";
    }

    @Override
    protected boolean shouldHandle(Thread thread, Throwable throwable) {
        return throwable instanceof OutOfMemoryError;
    }

    @Override
    protected boolean handle(Thread thread, Throwable throwable) {
        // Everything is wrapped in catch Throwable because this runs while memory is exhausted,
        // and building the strings can itself fail. Such a failure only prints its stack trace.
        try {
            String insuranceCacheDetails = InsuranceCacheManager.getInstance().getCacheSnapshot();
            // An empty snapshot sends nothing, so this policy does not report the error in that
            // case.
            if (StringUtils2.isNotEmpty(insuranceCacheDetails)) {
                RunLog.i(LOG_TAG, "OomInterceptorPolicy handle this exception, current insurance cache info: " + insuranceCacheDetails);
                String content = "OutOfMemoryError, current insurance cache info: " + insuranceCacheDetails;
                NHLogger.sendException(content);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    @Override
    protected boolean shouldThreadHandle(String uncaughtThreadName) {
        return true;
    }
}
