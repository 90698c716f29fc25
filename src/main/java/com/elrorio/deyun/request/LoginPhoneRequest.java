/*
 * Logs in with a mobile number and a code. Both are sent unchanged, and a LoginBean is read back.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.LoginBean;

public class LoginPhoneRequest extends BaseApiRequest<LoginBean> {

    public LoginPhoneRequest(String mobile, String code) {
        mParams.put("mobile", mobile);
        mParams.put("code", code);
    }

    @Override
    protected String getPath() {
        return "/dy/login/mobile";
    }
}
