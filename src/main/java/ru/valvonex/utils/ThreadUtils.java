package ru.valvonex.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final ExecutorService UNBOUND_WORKER_POOL = Executors.newCachedThreadPool();

    private ThreadUtils() { }

    /** A pool that starts a thread for each task no idle thread takes. */
    public static ExecutorService getUnboundWorkerPool() {
        return UNBOUND_WORKER_POOL;
    }
}
