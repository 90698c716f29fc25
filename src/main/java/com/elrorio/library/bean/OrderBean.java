/*
 * Holds an order response's payment parameters; all are strings, timestamp included, and only data
 * can be set from code, while the others have getters only.
 */
package com.elrorio.library.bean;

import com.elrorio.library.http.BaseApiBean;

/**
 * 下单返回的支付参数。data 非空时是支付宝的订单串，否则用微信的 partnerid 等字段
 */
public class OrderBean extends BaseApiBean {

    private String data;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
