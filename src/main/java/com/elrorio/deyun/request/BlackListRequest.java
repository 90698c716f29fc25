/*
 * Fetches the blacklist from the BLACK_LIST path. The class declares no constructor, so the
 * implicit default one is used.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.deyun.bean.api.FollowUserListBean;

/**
 * 获取黑名单列表。No parameters; the reply parses as FollowUserListBean.
 */
public class BlackListRequest extends BaseApiRequest<FollowUserListBean> {

    @Override
    protected String getPath() {
        return RequestConstants.BLACK_LIST;
    }
}
