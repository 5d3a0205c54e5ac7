/*
 * Runs queued file IO tasks one at a time, in posting order, on one process-wide thread that is
 * started when the class loads. postTask puts a task on an unbounded queue, and the loop takes and
 * runs the tasks. A RuntimeException from a task is printed and the loop goes on, while an
 * interrupt ends it.
 */
package com.elravo.external.download.download.downloader.impl.writer;

import java.util.concurrent.LinkedBlockingQueue;

public class DownloadFileIoThread {
    private LinkedBlockingQueue<Runnable> mQueue;
    private Thread mThread;
    private Runnable mIoLoop;

    private static final DownloadFileIoThread sInstance = new DownloadFileIoThread();

    static {
        sInstance.start();
    }

    private DownloadFileIoThread() {
        mQueue = new LinkedBlockingQueue<Runnable>();
        mIoLoop = new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Runnable task = mQueue.take();
                        try {
                            task.run();
                        } catch (RuntimeException e) {
                            // a failing task does not end the io loop
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException e) {
                    // interrupted: the io loop ends
                }
            }
        };
    }

    public static DownloadFileIoThread getInstance() {
        return sInstance;
    }

    private void start() {
        mThread = new Thread(mIoLoop, "DownloadFileIoThread");
        mThread.start();
    }

    /**
     * The queue is unbounded, so put never waits for space; it throws only if the calling thread
     * is interrupted.
     */
    public void postTask(Runnable task) throws InterruptedException {
        mQueue.put(task);
    }
}
