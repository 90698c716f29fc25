package com.elrorio.deyun.utils;

import java.util.LinkedList;

/**
 * A FIFO queue holding at most limit elements: offering to a full queue drops the oldest first.
 */
public class LimitQueue<E> extends LinkedList<E> {

    private final int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean offer(E e) {
        while (size() >= limit && !isEmpty()) {
            poll();
        }
        return super.offer(e);
    }
}
