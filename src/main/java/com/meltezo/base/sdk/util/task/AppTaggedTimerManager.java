/*
 * Keeps a process-wide set of repeating jobs keyed by tag and runs them on one daemon scheduler
 * thread only while the app is in the foreground. Going to the foreground creates the scheduler
 * and reschedules each job: it fires at once if its interval has passed since its last run, or
 * otherwise waits out the remainder. Going to the background cancels every pending run and shuts
 * the scheduler down. Each run passes through runAndReschedule, which executes the job, records
 * when it finished and schedules the next run one full interval later. A shared lock guards
 * futures and schedule calls, while the map itself is concurrent.
 */
package com.meltezo.base.sdk.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 基于 ScheduledExecutorService 的 全局唯一(单例) 的带tag任务管理器，
 * 1. 管理各种由tag管理的定时任务
 * 2. 定时任务在同一分线程中调度执行
 * 3. 能够根据前后台切换定时的开启/关闭，减少耗电.
 */
public final class AppTaggedTimerManager {

    /**
     * Volatile so that the double-checked locking in getInstance cannot publish a partly built
     * instance to another thread.
     */
    private static volatile AppTaggedTimerManager sInstance;

    public static AppTaggedTimerManager getInstance() {
        if (sInstance == null) {
            synchronized (AppTaggedTimerManager.class) {
                if (sInstance == null) {
                    sInstance = new AppTaggedTimerManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A task counts as live only while this exact object is still stored under its tag, and
     * runAndReschedule checks that before rescheduling.
     */
    private final Map<String, TaggedTimerTask> tasks = new ConcurrentHashMap<>();

    private final Object scheduleLock = new Object();
    private ScheduledExecutorService scheduler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the lifecycle callbacks and read on the scheduler thread; each run and each
     * reschedule checks it first.
     */
    private volatile boolean isForeground = false;

    private AppTaggedTimerManager() {

    }

    // ========= 前后台感知 =========

    public void onAppForeground() {
        isForeground = true;
        // The scheduler must exist before the loop below calls schedule on it.
        ensureScheduler();
        synchronized (scheduleLock) {
            // 重新调度所有定时器
            for (TaggedTimerTask t : tasks.values()) {
                scheduleOrFireImmediately(t);
            }
        }
    }

    public void onAppBackground() {
        isForeground = false;
        synchronized (scheduleLock) {
            // 取消所有定时器
            for (TaggedTimerTask t : tasks.values()) {
                cancelFutureSilently(t);
            }
        }
        // shutdownNow also interrupts a run in progress, and the next onAppForeground builds a
        // fresh executor.
        shutdownScheduler();
    }

    // ========= 任务管理 =========

    /**
     * 注册或更新一个定时任务：
     * - 以新任务替换同 tag 的旧任务，间隔单位为分钟；
     * - 处于前台时取消旧任务的调度并立即调度新任务。
     */
    public void addOrUpdateTask(String tag, long intervalTime, boolean isOnMainThread, Runnable runnable) {
        // For example, 5 becomes 300000 ms.
        long intervalMillis = TimeUnit.MINUTES.toMillis(intervalTime);
        TaggedTimerTask newTask = new TaggedTimerTask(tag, intervalMillis, wrapRunnable(runnable, isOnMainThread));
        // The new object starts with a last run of 0, so in the foreground it fires at once even
        // if the replaced task ran recently.
        TaggedTimerTask old = tasks.put(tag, newTask);
        if (isForeground) {
            synchronized (scheduleLock) {
                // A run of the old task already in progress finds its object gone from the map and
                // does not reschedule.
                if (old != null) cancelFutureSilently(old);
                scheduleOrFireImmediately(newTask);
            }
        }
    }

    /**
     * 移除任务并取消调度
     */
    public void removeTask(String tag) {
        // Removing from the map first also stops an in-flight run from scheduling itself again.
        TaggedTimerTask removed = tasks.remove(tag);
        if (removed != null) {
            synchronized (scheduleLock) {
                cancelFutureSilently(removed);
            }
        }
    }

    public void triggerNowIfCooled(String tag) {
        TaggedTimerTask task = tasks.get(tag);
        if (task == null) {
            return;
        }
        synchronized (scheduleLock) {
            long now = System.currentTimeMillis();
            // For example, with an interval of 300000 ms and a last run 120000 ms ago, 120000 <
            // 300000, so nothing happens.
            if ((now - task.lastRunUptimeMs) >= task.intervalMillis/*只有在冷却时间外才需要执行并进行调度*/) {
                cancelFutureSilently(task);
                // Runs the job on the caller's thread while holding scheduleLock; it does nothing
                // in the background.
                runAndReschedule(task);
            }
        }
    }

    public void triggerNowForce(String tag) {
        TaggedTimerTask task = tasks.get(tag);
        if (task == null) {
            return;
        }
        synchronized (scheduleLock) {
            cancelFutureSilently(task);
            runAndReschedule(task);
        }
    }

    // ========= 内部实现 =========

    private Runnable wrapRunnable(Runnable base, boolean postToMain) {
        return () -> {
            if (postToMain) {
                // The scheduler thread does not wait, so the recorded last run marks when the job
                // was posted, not when it finished.
                mainHandler.post(base);
            } else {
                base.run();
            }
        };
    }

    /**
     * 调度策略：
     * - 若在冷却期内已运行过（lastRun 距今 < interval），则以“剩余时间”为首次 delay；
     * - 否则立即触发一次，然后按固定 interval 循环。
     */
    private void scheduleOrFireImmediately(TaggedTimerTask task) {
        // Keeps at most one pending future per task.
        cancelFutureSilently(task);

        long now = System.currentTimeMillis();
        long elapsed = now - task.lastRunUptimeMs;

        // For example, with an interval of 300000 ms and a last run 100000 ms ago, the first delay
        // is 200000 ms.
        if (task.lastRunUptimeMs == 0L || elapsed >= task.intervalMillis) {
            // 冷却结束，立即运行并重排
            task.future = scheduler.schedule(
                    () -> runAndReschedule(task),
                    0L,
                    TimeUnit.MILLISECONDS);
        } else {
            // 冷却未过，等待剩余时间再跑
            long remaining = task.intervalMillis - elapsed;
            task.future = scheduler.schedule(
                    () -> runAndReschedule(task),
                    remaining,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 执行一次并设置下一轮固定间隔（fixed-delay），处理过程中切后台则不再排下一轮。
     */
    private void runAndReschedule(TaggedTimerTask task) {
        // A run queued before the switch to the background returns without executing.
        if (!isForeground) return;

        try {
            task.runnable.run();
        } catch (Throwable t) {
            // Catching here keeps one failing job from losing its next round.
            t.printStackTrace();
        }

        synchronized (scheduleLock) {
            // TaggedTimerTask does not override equals, so this matches only this same object.
            if (!isForeground || !tasks.containsValue(task)) return;

            // Stamped after the job returns, so the next interval counts from the finish.
            task.lastRunUptimeMs = System.currentTimeMillis();
            // fixed-delay：执行结束后再等待一个完整 interval
            task.future = scheduler.schedule(
                    () -> runAndReschedule(task),
                    task.intervalMillis,
                    TimeUnit.MILLISECONDS);
        }
    }

    private void cancelFutureSilently(TaggedTimerTask t) {
        ScheduledFuture<?> future = t.future;
        if (future != null) {
            // false leaves a run that is already executing uninterrupted.
            future.cancel(false);
            t.future = null;
        }
    }

    private void ensureScheduler() {
        if (scheduler == null || scheduler.isShutdown()) {
            // A single thread means runs never overlap, and daemon status keeps it from holding
            // the process alive.
            scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread th = new Thread(r, "TaggedTimerScheduler");
                th.setDaemon(true);
                return th;
            });
        }
    }

    private void shutdownScheduler() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

}
