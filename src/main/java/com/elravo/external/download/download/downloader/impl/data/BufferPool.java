package com.elravo.external.download.download.downloader.impl.data;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

/** Bounded pool of receive buffers: take() blocks while all buffers are in use. */
public class BufferPool {
    private static final int BUFFER_SIZE = 64 * 1024;
    private static final int MAX_COUNT = 32;
    private static final ConcurrentLinkedQueue<Buffer> sFree = new ConcurrentLinkedQueue<>();
    private static final Semaphore sPermits = new Semaphore(MAX_COUNT);

    public static Buffer take() throws InterruptedException {
        sPermits.acquire();
        Buffer b = sFree.poll();
        return b != null ? b : new Buffer(BUFFER_SIZE);
    }

    public static void recycle(Buffer buffer) {
        if (buffer == null) return;
        buffer.length = 0;
        buffer.setProcessDataCallback(null);
        sFree.offer(buffer);
        sPermits.release();
    }
}
