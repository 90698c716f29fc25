/*
 * Logs in with a third-party account. The open id, the access token and one of the TYPE_ string
 * codes are put unchanged, and the reply is a LoginBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.LoginBean;

public class LoginThirdRequest extends BaseApiRequest<LoginBean> {

    /**
     * 新浪微博
     */
    public static final String TYPE_WEIBO = "0";
    /**
     * QQ
     */
    public static final String TYPE_QQ = "1";
    /**
     * 微信
     */
    public static final String TYPE_WECHAT = "2";

    public LoginThirdRequest(String openId, String access_token, String type) {
        mParams.put("openid", openId);
        // The access token goes out under the key "token", not "access_token".
        mParams.put("token", access_token);
        mParams.put("type", type);
    }

    @Override
    protected String getPath() {
        return "/dy/login/open";
    }
}
