/*
 * Unbinds a third-party login account chosen by one of the source constants below.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

/**
 * @description 解绑
 */

public class UserUnBindRequest extends BaseApiRequest {

    public static final int WEIBO = 0;
    public static final int QQ = 1;
    public static final int WECHAT = 2;

    public UserUnBindRequest(int source) {
        // source is sent as a string, so QQ is sent as source=1 and WECHAT as source=2.
        mParams.put("source", String.valueOf(source));
    }

    @Override
    protected String getPath() {
        return "/dy/bind/unbind";
    }
}
