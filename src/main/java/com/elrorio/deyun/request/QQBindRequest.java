/*
 * Binds a QQ account to the user by sending the given openid and token unchanged.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

/**
 * 绑定qq
 */

public class QQBindRequest extends BaseApiRequest {

    public QQBindRequest(String openid, String token) {
        mParams.put("openid", openid);
        mParams.put("token", token);
    }

    @Override
    protected String getPath() {
        return "/dy/bind/qq";
    }
}
