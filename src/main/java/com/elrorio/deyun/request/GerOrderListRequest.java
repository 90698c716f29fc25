package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.OrderDetailBean;

/**
 * 订单列表
 */
public class GerOrderListRequest extends BaseApiRequest<BaseApiListBean<OrderDetailBean>> {

    /**
     * lastId is the id of the last order shown (null or "0" for the first page).
     */
    public GerOrderListRequest(String lastId) {
        mParams.put("id", lastId);
        mParams.put("count", "20");
    }

    @Override
    protected String getPath() {
        return RequestConstants.GET_ORDER_LIST;
    }
}
