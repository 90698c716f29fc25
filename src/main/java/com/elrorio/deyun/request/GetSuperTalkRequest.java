/*
 * Loads the feed of one topic: topic_id goes under "topic", the paging id under "id", and count is
 * fixed at "20". GetTopicListRequest uses the same path.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

public class GetSuperTalkRequest extends BaseApiRequest<BaseApiListBean<FeedBean>> {

    public GetSuperTalkRequest(String topic_id,String page_id) {
        mParams.put("topic", topic_id);
        mParams.put("count", "20");
        mParams.put("id", page_id);
    }

    @Override
    protected String getPath() {
        return "/dy/topic/get_list";
    }
}
