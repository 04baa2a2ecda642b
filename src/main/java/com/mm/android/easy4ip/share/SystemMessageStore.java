/*
 * Runs queued Runnables on a single worker thread. A one-thread pool with an unbounded FIFO queue
 * is what guarantees that loads run in order.
 */
package com.mm.android.easy4ip.share;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the system-message loads waiting to run and runs them, one after another in the order
 * they were handed in, on a worker thread of its own, so the pages of a list arrive in order.
 */
public class SystemMessageStore {

    private static final SystemMessageStore INSTANCE = new SystemMessageStore();

    /**
     * Core and maximum size are both 1 and the LinkedBlockingQueue is unbounded, so two loads
     * never run side by side and no load is rejected. The keep-alive of 0 has no effect because
     * the core thread is not timed out.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static SystemMessageStore getInstance() {
        return INSTANCE;
    }

    /**
     * Queues a load; it runs off the calling thread after the loads queued before it.
     */
    public void execute(Runnable load) {
        executor.execute(load);
    }

    /**
     * Drops the loads that have not started yet; a load already running finishes.
     */
    public void clear() {
        // Clearing the queue leaves the executor usable, and later execute calls still run.
        executor.getQueue().clear();
    }
}
