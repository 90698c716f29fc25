/*
 * One line of the ticket stub history. event_type is a String, so it must be matched as text, not
 * as an int. All values have getters, and only createtime can also be set.
 */
package com.elrorio.deyun.bean;

/**
 * 票根明细。event_type "1" 为答题获得，其余为商城消费
 */
public class PointsBean {

    private String event_type;
    private String integral;
    private String createtime;

    public String getEvent_type() {
        return event_type;
    }

    public String getIntegral() {
        return integral;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
