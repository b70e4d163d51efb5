/*
 * Runs tasks on one shared fixed pool of three threads. shutdown stops new tasks on the current
 * pool, but the next execute call creates a fresh pool, so a shutdown lasts only until the next
 * task arrives.
 */
package com.baidu.bus.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName ThreeThreadPool.java
 * @Description 3个线程的线程池
 */
public final class ThreeThreadPool {

    private static ExecutorService executor;

    static {
        executor = Executors.newFixedThreadPool(3);
    }

    public synchronized static void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            // Tasks already queued still run after shutdown; only new submissions to this pool
            // object are refused.
            executor.shutdown();
        }
    }

    public synchronized static void execute(Runnable runnable) {
        ensureExecutor();
        executor.execute(runnable);
    }

    private synchronized static void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

}
