/*
 * Loads one page of the points history as a list of PointsBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.PointsBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

/**
 * 积分明细
 */

public class PointsListRequest extends BaseApiRequest<BaseApiListBean<PointsBean>> {

    public PointsListRequest(int page, String count) {
        // page arrives as an int and is converted, while count is already a string, so page 3 is
        // sent as "3".
        mParams.put("page", String.valueOf(page));
        mParams.put("count", count);

    }

    @Override
    protected String getPath() {
        return "/dy/integral/get_list";
    }
}
