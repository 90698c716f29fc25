/*
 * Runs tasks on one of three static executors chosen by ThreadType, shared by the whole process
 * and never shut down here.
 */
package com.elrorio.library.utils.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进程内按优先级共用的线程池
 */
public class ThreadUtils {
    /**
     * Grows a new thread whenever none is idle, so High tasks never wait in a queue.
     */
    private static final ExecutorService sHighThreadPool = Executors.newCachedThreadPool();
    /**
     * At most four Normal tasks run at once; the rest queue.
     */
    private static final ExecutorService sNormalThreadPool = Executors.newFixedThreadPool(4);
    /**
     * Low tasks run one at a time, in the order they were submitted.
     */
    private static final ExecutorService sLowThreadPool = Executors.newSingleThreadExecutor();

    public static void execute(ThreadType type, Runnable runnable) {
        switch (type) {
            case High:
                sHighThreadPool.execute(runnable);
                break;
            case Low:
                sLowThreadPool.execute(runnable);
                break;
            // Normal lands here too; a null type throws from the switch.
            default:
                sNormalThreadPool.execute(runnable);
                break;
        }
    }

    /**
     * Hands out the Normal pool for callers that need an Executor.
     */
    public static Executor getsNormalThreadPool() {
        return sNormalThreadPool;
    }
}
