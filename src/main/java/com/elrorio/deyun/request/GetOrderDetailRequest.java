/*
 * Loads one order's detail. The constructor puts the order id under "oid", and the reply maps to
 * OrderDetailBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.OrderDetailBean;

public class GetOrderDetailRequest extends BaseApiRequest<OrderDetailBean> {

    public GetOrderDetailRequest(String oid) {
        mParams.put("oid", oid);
    }


    @Override
    protected String getPath() {
        return "/dy/order/detail";
    }
}
