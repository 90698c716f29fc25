/*
 * An immutable carrier for one time value set in the constructor; there is no setter.
 */
package com.elrorio.deyun.bean.event;

/**
 * 日历选中的日期，毫秒；0 表示未选
 */
public class CalendarSelectEvent {

    private long time;

    public CalendarSelectEvent(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
