/*
 * Uses the same dynamic-list path as GetUserDynamicRequest but reads MyVideoBean items. Here the
 * page is an int, sent as text under "id".
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.MyVideoBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

public class GetUserVideoRequest extends BaseApiRequest<BaseApiListBean<MyVideoBean>> {

    /**
     * 我的帖子，喜欢,回复帖子
     */
    public GetUserVideoRequest(int typeId, String uid, int page) {
        mParams.put("typeid", String.valueOf(typeId));
        mParams.put("uid", uid);
        // String.valueOf gives decimal text, so page 0 is sent as "0".
        mParams.put("id", String.valueOf(page));
        mParams.put("count", "20");
    }

    @Override
    protected String getPath() {
        return  "/dy/content/dynamic_list";

    }
}
