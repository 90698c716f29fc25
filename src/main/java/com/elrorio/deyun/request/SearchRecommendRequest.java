/*
 * Searches content by keyword and returns one page of FeedBean results.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

/**
 * @description: 搜索推荐
 */

public class SearchRecommendRequest extends BaseApiRequest<BaseApiListBean<FeedBean>> {

    public SearchRecommendRequest(String keyword, int page) {
        mParams.put("keyword", keyword);
        mParams.put("page", "" + page);
        // Page size is fixed at 20 here, while the star and user searches use 100 and 500.
        mParams.put("count", "20");
    }

    @Override
    protected String getPath() {
        return "/search/so/content";
    }
}
