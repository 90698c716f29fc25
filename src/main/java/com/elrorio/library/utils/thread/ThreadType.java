/*
 * Chooses the pool that ThreadUtils.execute uses: High is cached, Normal has four fixed threads,
 * and Low has one thread.
 */
package com.elrorio.library.utils.thread;

/**
 * 线程池优先级
 */
public enum ThreadType {
    High, Normal, Low
}
