/*
 * Holds one topic string, with a getter and no setter.
 */
package com.elrorio.deyun.bean.api;

/**
 * 超话（话题）
 */
public class SuperTalkBean {

    private String topic;

    public String getTopic() {
        return topic;
    }
}
