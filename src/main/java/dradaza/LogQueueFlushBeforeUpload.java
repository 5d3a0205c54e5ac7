/*
 * Calls tanxc_throw_2.zallenex on its queue with false and no LogBean. LogManager.uploadLog queues
 * it before packing the cache.
 */
package dradaza;

public final class LogQueueFlushBeforeUpload implements Runnable {
    public final tanxc_throw_2 logQueue;

    public LogQueueFlushBeforeUpload(tanxc_throw_2 logQueue) {
        this.logQueue = logQueue;
    }

    public final void run() {
        tanxc_throw_2.zallenex(logQueue, false, null);
    }
}
