/*
 * Places an order for one item through the pay_income path. Quantity, typeid and method are fixed,
 * and only the goods id and delivery details vary. The server replies with an OrderBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.bean.OrderBean;

public class PointsGoodsCommitIncomeOrderRequest extends BaseApiRequest<OrderBean> {

    public PointsGoodsCommitIncomeOrderRequest(String goodsId,String address_name, String address_mobile, String address) {
        mParams.put("pid", goodsId);
        mParams.put("typeid", "3");
        mParams.put("num", "1");
        // Method is fixed at 0 here, whereas the points exchange request takes it from the caller.
        mParams.put("method", "0");
        mParams.put("address_name", address_name);
        mParams.put("address_mobile", address_mobile);
        mParams.put("address", address);
    }

    @Override
    protected String getPath() {
        return "/dy/order/pay_income";
    }
}
