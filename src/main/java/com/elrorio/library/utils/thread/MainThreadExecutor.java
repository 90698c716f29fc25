package com.elrorio.library.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class MainThreadExecutor {
    /**
     * Always posted, even from the main thread.
     */
    public static void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
