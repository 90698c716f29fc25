/*
 * Carries an int order and a supportUrl string from an API response on top of BaseApiBean; both
 * are plain stored values, with order 0 if never set.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.library.http.BaseApiBean;

public class TopicOrderBean extends BaseApiBean {

    private int order;
    private String supportUrl;

    public String getSupportUrl() {
        return supportUrl;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }


    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
