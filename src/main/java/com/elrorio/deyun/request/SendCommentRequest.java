/*
 * Posts a comment on the content with the given id, along with its text, the user it answers and
 * the parent comment, and returns a CommentApiBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.CommentApiBean;

/**
 * @description: 发表评论
 */
public class SendCommentRequest extends BaseApiRequest<CommentApiBean> {

    public SendCommentRequest(String id, String content, String toUid, String parentId) {
        mParams.put("id", id);
        mParams.put("content", content);
        // All four values are sent as given, with no conversion or defaults.
        mParams.put("to_uid", toUid);
        mParams.put("parentid", parentId);
    }

    @Override
    protected String getPath() {
        return "/dy/comment/send_comment";
    }
}
