/*
 * Maps the keys openid and access_token onto camelCase fields. With no alternate names, only those
 * exact keys fill them.
 */
package com.elrorio.deyun.bean;

import com.elrorio.library.http.BaseApiBean;
import com.google.gson.annotations.SerializedName;

/**
 * 微信 oauth2/access_token 的返回
 */
public class WechatResponse extends BaseApiBean {

    @SerializedName("openid")
    private String openId;
    @SerializedName("access_token")
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
