/*
 * One day's sign-in state, stored as a date string and an int flag. Both fields have setters, so a
 * list can be built or changed locally.
 */
package com.elrorio.deyun.bean;

/**
 * 一天的签到状态，sign 为 1 表示已签到
 */
public class SignBean {

    private String date;
    private int sign;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }
}
