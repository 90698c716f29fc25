/*
 * Queries the star list. The int type goes under the "id" key, not "catid", along with name and a
 * fixed count of "10000".
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.FollowUserListBean;

public class GetStarListRequest extends BaseApiRequest<FollowUserListBean> {

    public GetStarListRequest(int type, String name) {
        mParams.put("id", String.valueOf(type));
        mParams.put("count", "10000");
        mParams.put("name", name);
    }

    @Override
    protected String getPath() {
        return "/dy/star/get_list";
    }
}
