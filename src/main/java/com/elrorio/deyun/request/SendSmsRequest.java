/*
 * Asks the server to send an SMS verification code to a phone number. The int type is sent as a
 * string, so type 1 gives type=1.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.BaseApiBean;

/**
 * @description: 发送短信验证码
 */
public class SendSmsRequest extends BaseApiRequest<BaseApiBean> {
    public SendSmsRequest(String phone, int type) {
        mParams.put("mobile", phone);
        mParams.put("type", type + "");
    }

    @Override
    protected String getPath() {
        return "/dy/sms/send";
    }

}
