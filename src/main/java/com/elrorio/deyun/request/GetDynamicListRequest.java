package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.deyun.bean.api.FollowDynamicBean;

/**
 * 关注的动态
 */
public class GetDynamicListRequest extends BaseApiRequest<FollowDynamicBean> {

    /**
     * lastId is the id of the last feed shown ("0" or null for the first page; null goes out as an
     * empty string). type 0 is friends (MyFriendsFragment), 1 is followed stars (MyFollowFragment).
     */
    public GetDynamicListRequest(String lastId, int type) {
        mParams.put("id", lastId);
        mParams.put("type", String.valueOf(type));
        mParams.put("count", "20");
    }

    @Override
    protected String getPath() {
        return RequestConstants.GET_DYNAMIC_LIST;
    }
}
