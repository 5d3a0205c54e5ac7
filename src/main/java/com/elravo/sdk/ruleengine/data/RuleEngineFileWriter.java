/*
 * Delays whole-file writes so that each follows the previous write by at least the minimum
 * interval, and only the newest pending content is ever written. Each tryWriteFile call first
 * cancels any pending delayed write, then either writes at once if the interval has passed or
 * schedules the new content for the remaining time. The last-write time is shared across all files
 * given to one instance, so writes to different files throttle each other and a call for one file
 * cancels a write pending for another. All state is guarded by one lock that the delayed task also
 * takes.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.FileUtils;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;

import java.io.File;

public class RuleEngineFileWriter {

    private final Object lock = new Object();
    private Runnable delayedWriteTask;
    /**
     * Null until the first write and then treated as 0, so the first call writes immediately.
     */
    private Long lastWriteTime;
    private int minWriteInterval;

    /**
     * A negative interval falls back to 5000 ms; zero is accepted and makes every call write
     * immediately.
     */
    public RuleEngineFileWriter(int minWriteInterval) {
        this.minWriteInterval = minWriteInterval;

        if (minWriteInterval < 0) {
            RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,init, min write interval is invalid, use default");
            this.minWriteInterval = 5 * 1000;
        }
    }

    /**
     * The new value applies from the next tryWriteFile; a write already scheduled keeps its delay.
     */
    public void setMinWriteInterval(int duration) {
        RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,update min write interval: " + duration);

        this.minWriteInterval = duration;
    }

    public void tryWriteFile(File file, String fileContent) {
        long now = System.currentTimeMillis();

        synchronized (lock) {
            long lastWriteTime = this.lastWriteTime != null ? this.lastWriteTime : 0;
            long timeSinceLastWrite = now - lastWriteTime;

            RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,tryWriteFile, name: " + file.getName() + " ,last write time: " + lastWriteTime + " , time since last write: " + timeSinceLastWrite + " , min interval: " + minWriteInterval);

            // Cancelling first ensures that only the latest content is written; older pending
            // content is dropped.
            if (delayedWriteTask != null) {
                ThreadManager.removeRunnable(delayedWriteTask);
                delayedWriteTask = null;
            }

            if (timeSinceLastWrite >= this.minWriteInterval) {
                RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,tryWriteFile, write file");

                writeFile(file, fileContent);
                this.lastWriteTime = now;
            } else {
                // Example: interval 5000, last write at 1000, call at 3000: 2000 ms have passed,
                // so the write is scheduled 3000 ms later.
                long delayTime = this.minWriteInterval - timeSinceLastWrite;

                RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,tryWriteFile, delayed write file: " + delayTime);

                delayedWriteTask = createWriteTask(file, fileContent);
                ThreadManager.postDelayed(10, delayedWriteTask, delayTime);
            }
        }
    }

    private Runnable createWriteTask(File file, String fileContent) {
        return new Runnable() {
            @Override
            public void run() {
                // Updates lastWriteTime under the same lock, so later calls measure the interval
                // from this write.
                synchronized (lock) {
                    writeFile(file, fileContent);
                    lastWriteTime = System.currentTimeMillis();
                }
            }
        };
    }

    /**
     * Creates missing parent directories, then overwrites the file as UTF-8 text.
     */
    private void writeFile(File file, String fileContent) {
        long beginTime = System.currentTimeMillis();

        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            FileUtils.makeDirs(file.getParentFile());
        }
        FileUtils.writeText(file, fileContent, false, "utf-8");

        long cost = System.currentTimeMillis() - beginTime;
        RunLog.d("Noah-RuleEngine", "RuleEngineFileWriter ,writeFile, cost: " + cost);
    }
}
