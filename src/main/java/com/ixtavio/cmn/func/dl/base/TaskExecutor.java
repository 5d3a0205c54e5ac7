package com.ixtavio.cmn.func.dl.base;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// The download module's shared background executor.
public final class TaskExecutor {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
