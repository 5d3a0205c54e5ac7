/*
 * Keeps one FIFO queue of ad tasks per slot key and caller type, so AdTaskDispatcher can run tasks
 * under the same key one at a time. enqueue adds a task at most once, the head is the task allowed
 * to run, and dequeue removes a finished task.
 */
package com.elravo.sdk.business.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {

    private final Map<String, Queue<AdRequestTask>> slotQueues = new HashMap<>();

    /**
     * Example: slot key s with caller type 2 gives "s-2", and a null slot key gives "null-2".
     */
    private String buildQueueKey(AdRequestTask task) {
        StringBuilder sb = new StringBuilder();

        // 使用 slotKey 作为队列
        sb.append(task.getSlotKey());

        sb.append("-");
        sb.append(task.getAdCallerType());

        return sb.toString();
    }

    public synchronized void enqueue(AdRequestTask task) {
        String queueKey = buildQueueKey(task);
        Queue<AdRequestTask> queue = slotQueues.get(queueKey);
        if (queue == null) {
            queue = new LinkedBlockingQueue<>();
            slotQueues.put(queueKey, queue);
        }

        // Skipping a task that is already present lets a resubmitted waiting task keep its place;
        // preloading tasks are never stored.
        if (!queue.contains(task) && !task.isPreloading()) {
            queue.offer(task);
        }
    }

    /**
     * True when another task in the same queue shares this task's sub type. The comparison is by
     * identity, so the task itself is ignored.
     */
    public synchronized boolean hasDuplicate(AdRequestTask task) {
        String queueKey = buildQueueKey(task);
        int subType = task.getSubType();
        Queue<AdRequestTask> queue = slotQueues.get(queueKey);
        if (queue != null) {
            for (AdRequestTask exist : queue) {
                if (task != exist && exist.getSubType() == subType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the queue is missing or empty, or when a different task is at its head.
     */
    public boolean hasPending(AdRequestTask task) {
        return peekHead(task) != task;
    }

    /**
     * Returns null when no queue exists for the key or the queue is empty; peek leaves the head in
     * place.
     */
    public AdRequestTask peekHead(AdRequestTask task) {
        String queueKey = buildQueueKey(task);
        Queue<AdRequestTask> queue = slotQueues.get(queueKey);
        AdRequestTask shellAdTask = null;
        if (queue != null) {
            shellAdTask = queue.peek();
        }
        return shellAdTask;
    }

    /**
     * An emptied queue stays in the map under its key.
     */
    public synchronized void dequeue(AdRequestTask task) {
        String queueKey = buildQueueKey(task);
        Queue<AdRequestTask> queue = slotQueues.get(queueKey);
        if (queue != null) {
            queue.remove(task);
        }
    }

}
