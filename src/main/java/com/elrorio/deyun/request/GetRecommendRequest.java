package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

public class GetRecommendRequest extends BaseApiRequest<BaseApiListBean<FeedBean>> {

    /**
     * The no-argument form sends no type key; the other sends type.
     */
    public GetRecommendRequest() {
    }

    public GetRecommendRequest(String type) {
        mParams.put("type", type);
    }

    @Override
    protected String getPath() {
        return "/dy/content/recommend_list";
    }
}
