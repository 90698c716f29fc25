/*
 * Puts a single uid into the request parameters to blacklist that user through the BLACK_ADD path.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 添加黑名单
 */
public class BlackAddRequest extends BaseApiRequest {

    public BlackAddRequest(String uid) {
        mParams.put("uid", uid);
    }

    @Override
    protected String getPath() {
        return RequestConstants.BLACK_ADD;
    }
}
