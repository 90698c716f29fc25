package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 绑定微博。Sends the Weibo uid and access token under the same keys as QQBindRequest and WechatBindRequest.
 */
public class BindWeiboRequest extends BaseApiRequest {

    public BindWeiboRequest(String uid, String accessToken) {
        mParams.put("openid", uid);
        mParams.put("token", accessToken);
    }

    @Override
    protected String getPath() {
        return RequestConstants.BIND_WEIBO;
    }
}
