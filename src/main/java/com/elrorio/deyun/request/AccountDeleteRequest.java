package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 账号注销。Deletes the calling account; the user comes from the common parameters, so nothing else is sent.
 */
public class AccountDeleteRequest extends BaseApiRequest {

    @Override
    protected String getPath() {
        return RequestConstants.ACCOUNT_DELETE;
    }
}
