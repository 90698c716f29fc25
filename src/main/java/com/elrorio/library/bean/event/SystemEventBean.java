/*
 * Event object that carries one of the two int codes defined in Action.
 */
package com.elrorio.library.bean.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SystemEventBean {


    /**
     * Because the annotation has SOURCE retention, it only checks arguments at compile time; the
     * constructor stores any int it is given.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {

        //注销
        int LOGOUT = 0x000001;

        //退出
        int EXIT = 0x000002;

    }

    private int action;


    public SystemEventBean(@Action int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
