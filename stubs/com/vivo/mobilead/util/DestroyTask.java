// Stand-in for Vivo's DestroyTask: a pending clean-up that can be cancelled before it runs.
package com.vivo.mobilead.util;

public class DestroyTask implements Runnable {
    private final Runnable work;
    private volatile boolean cancelled;

    public DestroyTask(Runnable work) { this.work = work; }
    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }

    @Override
    public void run() {
        if (!cancelled) work.run();
    }
}
