/*
 * Builds the fans-list query for one user. The constructor puts the uid into the inherited mParams
 * map, and getPath names the endpoint.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.user.UserBean;

public class GetFansListRequest extends BaseApiRequest<BaseApiListBean<UserBean>> {

    public GetFansListRequest(String uid) {
        mParams.put("uid", uid);
    }

    @Override
    protected String getPath() {
        return "/dy/rank/get_fans_list";
    }
}
