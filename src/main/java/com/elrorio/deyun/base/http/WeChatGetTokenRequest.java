/*
 * Exchanges a WeChat OAuth authorization code for an access token through WeChat's sns/oauth2
 * access_token endpoint. Its empty headers and params replace the app defaults, so no session or
 * device fields go to WeChat. The app id, secret and code are carried only in the query string
 * built by getUrl.
 */
package com.elrorio.deyun.base.http;

import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.BaseRequest;
import com.elrorio.library.http.DefaultApiDispose;
import com.elrorio.library.share.Constants;

import java.util.HashMap;
import java.util.Map;

public class WeChatGetTokenRequest<T extends BaseApiBean> extends BaseRequest<T> {
    private String code;

    public WeChatGetTokenRequest(String code) {
        this.code = code;
        setApiDispose(new DefaultApiDispose() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getDefaultParams() {
                return new HashMap<>();
            }
        });
    }

    @Override
    protected String getUrl() {
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + Constants.WE_CHAT_APP_ID
                + "&secret="
                + Constants.WE_CHAT_SECRET
                + "&code="
                + code +
                "&grant_type=authorization_code";
    }
}
