package com.elravo.logger.excptionpolicy;

/** A policy applied to an uncaught exception: which threads and throwables it takes, and what it does with them. */
public abstract class AbsExceptionHandlePolicy {

    public abstract String policyName();

    protected abstract boolean shouldThreadHandle(String uncaughtThreadName);

    protected abstract boolean shouldHandle(Thread thread, Throwable throwable);

    /** @return true when the exception is consumed */
    protected abstract boolean handle(Thread thread, Throwable throwable);
}
