/*
 * Requests a user's fans list. It sends the int type as text under "id", the uid, and a count
 * fixed at "10000".
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.FollowUserListBean;

public class GetUserFansRequest extends BaseApiRequest<FollowUserListBean> {

    public GetUserFansRequest(int type, String uid) {
        mParams.put("id", String.valueOf(type));
        mParams.put("count", "10000");
        mParams.put("uid", uid);
    }

    @Override
    protected String getPath() {
        return "/dy/idol/fans_list";
    }
}
