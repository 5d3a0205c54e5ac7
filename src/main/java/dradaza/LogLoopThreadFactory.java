/*
 * Names loop pool threads LogLoopThreadPool-N, taking N from tanxc_void_2.zallenex and then
 * incrementing it.
 */
package dradaza;

import java.util.concurrent.ThreadFactory;

public final class LogLoopThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "LogLoopThreadPool-" + tanxc_void_2.zallenex++);
    }
}
