/*
 * Pages through a user's content of one type. typeId becomes decimal text under "typeid", page_id
 * goes under "id" unchanged, and count is fixed at "20".
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

public class GetUserDynamicRequest extends BaseApiRequest<BaseApiListBean<FeedBean>> {

    /**
     * 我的帖子，喜欢,回复帖子
     */
    public GetUserDynamicRequest(int typeId, String uid, String page_id) {
        mParams.put("typeid", String.valueOf(typeId));
        mParams.put("uid", uid);
        mParams.put("id", page_id);
        mParams.put("count", "20");
    }

    @Override
    protected String getPath() {
        return "/dy/content/dynamic_list";
    }
}
