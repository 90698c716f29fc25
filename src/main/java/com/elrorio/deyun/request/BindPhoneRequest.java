package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 绑定手机号。The code is the one sent by SendSmsRequest with type 1 (bind).
 */
public class BindPhoneRequest extends BaseApiRequest {

    public BindPhoneRequest(String mobile, String code) {
        mParams.put("mobile", mobile);
        mParams.put("code", code);
    }

    @Override
    protected String getPath() {
        return RequestConstants.BIND_PHONE;
    }
}
