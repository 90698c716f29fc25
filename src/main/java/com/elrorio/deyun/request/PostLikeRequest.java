/*
 * Toggles a like on a post by sending its id; it declares no reply type.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

/**
 * @description: 点赞或取消赞说说
 */

public class PostLikeRequest extends BaseApiRequest {

    public PostLikeRequest(String contentId) {
        mParams.put("id", contentId);
    }

    @Override
    protected String getPath() {
        return "/dy/like/do_post_like";
    }
}
