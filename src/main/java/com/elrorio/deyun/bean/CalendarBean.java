/*
 * A calendar cell that holds a single timestamp.
 */
package com.elrorio.deyun.bean;

/**
 * 日历格子，time 为毫秒，0 表示占位
 */
public class CalendarBean {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
