/*
 * Queries the topic list path for one user. It sends the uid, the paging id under "id" and a fixed
 * count of "20", and reads the reply as FollowDynamicBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.FollowDynamicBean;

public class GetTopicListRequest extends BaseApiRequest<FollowDynamicBean> {

    public GetTopicListRequest(String uid, String page) {
        mParams.put("uid", uid);
        mParams.put("id", page);
        mParams.put("count","20");
    }

    @Override
    protected String getPath() {
        return "/dy/topic/get_list";
    }
}
