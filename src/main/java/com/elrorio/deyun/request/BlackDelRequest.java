/*
 * Sends one uid to the BLACK_DEL path to take that user off the blacklist again.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 移除黑名单。Same key as BlackAddRequest.
 */
public class BlackDelRequest extends BaseApiRequest {

    public BlackDelRequest(String uid) {
        mParams.put("uid", uid);
    }

    @Override
    protected String getPath() {
        return RequestConstants.BLACK_DEL;
    }
}
