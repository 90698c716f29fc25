package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 动态删除。Deletes one of the caller's own posts by id.
 */
public class DeleteFeedRequest extends BaseApiRequest {

    public DeleteFeedRequest(String id) {
        mParams.put("id", id);
    }

    @Override
    protected String getPath() {
        return RequestConstants.DELETE_FEED;
    }
}
