/*
 * Searches users by keyword into a FollowUserListBean, sending page as a string with a fixed count
 * of 500 per page.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.FollowUserListBean;

/**
 * @description: 搜索用户
 */
public class SearchUserRequest extends BaseApiRequest<FollowUserListBean> {


    public SearchUserRequest(String keyword, int page) {
        mParams.put("keyword", keyword);
        mParams.put("page", "" + page);
        mParams.put("count", "500");
    }

    @Override
    protected String getPath() {
        return "/search/so/user";
    }
}
