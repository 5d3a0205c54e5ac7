/*
 * Empty rejection policy: a task the pool refuses is dropped, and the caller of execute sees no
 * exception.
 */
package dradaza;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class LoopRejectedHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // Rejected tasks are silently dropped.
    }
}
