package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 关注某人。Counterpart of UnFollowRequest.
 */
public class FollowRequest extends BaseApiRequest {

    /**
     * auid may be one uid or a comma list such as "12,34" (RecommendFollowActivity follows several
     * at once).
     */
    public FollowRequest(String auid) {
        mParams.put("auid", auid);
    }

    @Override
    protected String getPath() {
        return RequestConstants.FOLLOW_USER;
    }
}
