/*
 * Fetches a user's topic order from the rank endpoint. It sends only the uid and reads a
 * TopicOrderBean back.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.TopicOrderBean;

public class GetTopicOrderRequest extends BaseApiRequest<TopicOrderBean> {

    public GetTopicOrderRequest(String uid) {
        mParams.put("uid", uid);
    }

    @Override
    protected String getPath() {
        return "/dy/rank/get_topic_order";
    }
}
