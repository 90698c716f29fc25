package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 点赞或取消赞评论
 */
public class CommentLikeRequest extends BaseApiRequest {

    /**
     * The same request likes or unlikes a comment, chosen by id, like PostLikeRequest for posts.
     */
    public CommentLikeRequest(String commentId) {
        mParams.put("id", commentId);
    }

    @Override
    protected String getPath() {
        return RequestConstants.DO_COMMENT_LIKE;
    }
}
