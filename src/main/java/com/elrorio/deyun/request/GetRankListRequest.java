/*
 * Requests a ranking list with count fixed at "100". Both int arguments are sent as decimal text:
 * the category under "catid" and the time type under "type".
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.RankListBean;

public class GetRankListRequest extends BaseApiRequest<RankListBean> {

    public GetRankListRequest(int type, int timeType) {
        mParams.put("count", "100");
        mParams.put("catid", String.valueOf(type));
        mParams.put("type", String.valueOf(timeType));
    }

    @Override
    protected String getPath() {
        return "/dy/rank/get_list";
    }
}
