/*
 * Builds an idol-list query. It always sends the id, the category and the uid, with count fixed at
 * "10000", and adds nickname only when one is given.
 */
package com.elrorio.deyun.request;

import android.text.TextUtils;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.FollowUserListBean;

public class GetFollowUserRequest extends BaseApiRequest<FollowUserListBean> {

    public GetFollowUserRequest(int id, int type, String uid, String nickname) {
        mParams.put("id", "" + id);
        mParams.put("count", "10000");
        mParams.put("catid", String.valueOf(type));
        mParams.put("uid", uid);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the nickname key
        // out entirely.
        if (!TextUtils.isEmpty(nickname)) {
            mParams.put("nickname", nickname);
        }
    }

    @Override
    protected String getPath() {
        return "/dy/idol/get_list";
    }
}
