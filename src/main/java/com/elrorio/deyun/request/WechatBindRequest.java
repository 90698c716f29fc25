/*
 * Binds a WeChat account by sending the given openid and token unchanged; it declares no reply
 * type.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

/**
 * @description: 绑定微信
 */
public class WechatBindRequest extends BaseApiRequest {
    public WechatBindRequest(String openId, String token) {
        mParams.put("openid", openId);
        mParams.put("token", token);

    }

    @Override
    protected String getPath() {
        return "/dy/bind/weixin";
    }
}
