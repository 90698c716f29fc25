package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.deyun.bean.CommentListBean;

/**
 * 获取评论列表
 */
public class CommentListRequest extends BaseApiRequest<CommentListBean> {

    /**
     * id is the content id; cid is the id of the last root comment shown ("0" for the first page);
     * count is the page size as a string, e.g. "10".
     */
    public CommentListRequest(String id, String cid, String count) {
        mParams.put("id", id);
        mParams.put("cid", cid);
        mParams.put("count", count);
    }

    @Override
    protected String getPath() {
        return RequestConstants.COMMENT_GET;
    }
}
