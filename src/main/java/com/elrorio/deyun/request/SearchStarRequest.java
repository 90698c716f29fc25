/*
 * Searches stars by keyword and returns a FollowUserListBean. page is turned into a string, and
 * the page size is fixed at 100 per request.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.FollowUserListBean;

/**
 * @description: 搜索明星
 */
public class SearchStarRequest extends BaseApiRequest<FollowUserListBean> {


    public SearchStarRequest(String keyword, int page) {
        mParams.put("keyword", keyword);
        mParams.put("page", "" + page);
        mParams.put("count", "100");
    }

    @Override
    protected String getPath() {
        return "/search/so/star";
    }
}
