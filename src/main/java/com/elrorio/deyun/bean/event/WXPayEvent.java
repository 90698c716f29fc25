/*
 * An immutable carrier for one int result code, set only in the constructor.
 */
package com.elrorio.deyun.bean.event;

/**
 * 微信支付结果，code 为 BaseResp.errCode，0 表示成功
 */
public class WXPayEvent {

    private int code;

    public WXPayEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
