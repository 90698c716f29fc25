/*
 * An immutable carrier for one code string, set only in the constructor.
 */
package com.elrorio.deyun.bean.event;

/**
 * 微信授权结果，code 为 null 表示取消或失败
 */
public class WXEntryEvent {

    private String code;

    public WXEntryEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
