/*
 * Five unread counters stored as ints: system, fans, comment, praise and at. Each is 0 when
 * missing, so they can be added directly, for example 2 + 0 + 1 + 0 + 0 = 3.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.library.http.BaseApiBean;

/**
 * 各类未读消息数
 */
public class ReadMessageBean extends BaseApiBean {

    private int system;
    private int fans;
    private int comment;
    private int praise;
    private int at;

    public int getSystem() {
        return system;
    }

    public int getFans() {
        return fans;
    }

    public int getComment() {
        return comment;
    }

    public int getPraise() {
        return praise;
    }

    public int getAt() {
        return at;
    }
}
