/*
 * Hands runnables to the library's shared pool with the Normal thread type, returning at once.
 */
package com.elrorio.deyun.utils;

import com.elrorio.library.utils.thread.ThreadType;
import com.elrorio.library.utils.thread.ThreadUtils;

/**
 * 子线程执行，使用公共线程池
 */
public class ThreadManager {

    public static void executeOnSubThread(Runnable runnable) {
        ThreadUtils.execute(ThreadType.Normal, runnable);
    }
}
