/*
 * Performs a sign-in call with no parameters and reads the reply as a String.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

/**
 * 签到业务
 */

public class SignedRequest extends BaseApiRequest<String> {

    @Override
    protected String getPath() {
        return "/dy/income/signed";
    }


}
