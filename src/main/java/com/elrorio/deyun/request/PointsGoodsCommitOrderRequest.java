/*
 * Creates an exchange order for one points-mall item. It sends the same fields as the income order
 * but lets the caller choose the payment method, and it expects an OrderBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.bean.OrderBean;

/**
 * 积分商城兑换的接口
 */

public class PointsGoodsCommitOrderRequest extends BaseApiRequest<OrderBean> {

    public PointsGoodsCommitOrderRequest(String goodsId, String payType, String addressName, String mobile, String addressInfo) {
        mParams.put("pid", goodsId);
        mParams.put("typeid", "3");
        mParams.put("num", "1");
        // payType is sent unchanged as method.
        mParams.put("method", payType);
        mParams.put("address_name", addressName);
        mParams.put("address_mobile", mobile);
        mParams.put("address", addressInfo);
    }

    @Override
    protected String getPath() {
        return "/dy/order/create ";
    }


}
