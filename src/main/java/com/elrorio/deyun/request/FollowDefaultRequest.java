package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 跳过关注。Sent when the user skips the recommended follow screen; no parameters.
 */
public class FollowDefaultRequest extends BaseApiRequest {

    @Override
    protected String getPath() {
        return RequestConstants.FOLLOW_DEFAULT;
    }
}
