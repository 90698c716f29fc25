/*
 * Unfollows a user by sending their id as auid; it declares no reply type.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

/**
 * @description: 取关某人
 */
public class UnFollowRequest  extends BaseApiRequest {
    public UnFollowRequest(String auid) {
        mParams.put("auid", auid);
    }

    @Override
    protected String getPath() {
        return "/dy/idol/cancel_follow";
    }
}
