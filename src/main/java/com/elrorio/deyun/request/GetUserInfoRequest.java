/*
 * Fetches user info through one endpoint, with the constructor choosing the key: none, uid, or
 * nickname. The reply is read as a UserBean in every case.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.user.UserBean;

public class GetUserInfoRequest extends BaseApiRequest<UserBean> {

    public GetUserInfoRequest() {
    }

    public GetUserInfoRequest(String uid) {
        mParams.put("uid", uid);
    }

    public GetUserInfoRequest(String nickname, int type) {
        // type is not sent.
        mParams.put("nickname", nickname);
    }

    @Override
    protected String getPath() {
        return "/dy/user/get_info";
    }
}
