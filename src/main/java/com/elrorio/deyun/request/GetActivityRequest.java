/*
 * Fetches the activity list from the GET_ACTIVITY path in one call, reading the reply as a list
 * bean of ActivityBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.deyun.bean.ActivityBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

/**
 * 活动列表。No parameters and no paging.
 */
public class GetActivityRequest extends BaseApiRequest<BaseApiListBean<ActivityBean>> {

    @Override
    protected String getPath() {
        return RequestConstants.GET_ACTIVITY;
    }
}
