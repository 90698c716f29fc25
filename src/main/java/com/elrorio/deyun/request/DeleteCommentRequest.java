/*
 * Deletes one comment by putting its id under "id" and posting to the DELETE_COMMENT path.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 评论删除
 */
public class DeleteCommentRequest extends BaseApiRequest {

    public DeleteCommentRequest(String commentId) {
        mParams.put("id", commentId);
    }

    @Override
    protected String getPath() {
        return RequestConstants.DELETE_COMMENT;
    }
}
