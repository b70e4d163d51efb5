/*
 * Runs submitted tasks on one shared fixed pool of eight threads. Before each task is queued, a
 * pool that is null or shut down is replaced by a new one, all under the class lock.
 */
package com.baidu.bus.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName EightThreadPool.java
 * @Description 8个线程的线程池
 */
public final class EightThreadPool {

    private static ExecutorService executor;

    static {
        executor = Executors.newFixedThreadPool(8);
    }

    private synchronized static void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(8);
        }
    }


    public synchronized static void execute(final Runnable runnable) {
        ensureExecutor();
        executor.execute(runnable);
    }

}
