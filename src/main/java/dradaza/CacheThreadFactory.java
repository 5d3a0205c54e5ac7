/*
 * Names cache pool threads CacheThreadPool-N, reading N from CacheThreadPool.threadNumber and then
 * incrementing it.
 */
package dradaza;

import java.util.concurrent.ThreadFactory;

public final class CacheThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "CacheThreadPool-" + CacheThreadPool.threadNumber++);
    }
}
