package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.library.bean.OrderBean;

/**
 * 购票下单。The reply is an Alipay order string (wrapped by BaseRequest) or WeChat payment parameters.
 */
public class CreateOrderRequest extends BaseApiRequest<OrderBean> {

    /**
     * ticketIds is a comma list of at most two ticket ids, e.g. "11,12"; pid is the show id of the
     * tickets; payMethod is "2" for Alipay and "1" for WeChat. The address keys are the same as in
     * PointsGoodsCommitOrderRequest.
     */
    public CreateOrderRequest(String ticketIds, String pid, String payMethod, String name, String phone, String address) {
        mParams.put("tid", ticketIds);
        mParams.put("pid", pid);
        // typeid 3 is a goods order (PointsGoodsCommitOrderRequest); tickets use 1.
        mParams.put("typeid", "1");
        mParams.put("num", String.valueOf(countIds(ticketIds)));
        mParams.put("method", payMethod);
        mParams.put("address_name", name);
        mParams.put("address_mobile", phone);
        mParams.put("address", address);
    }

    private static int countIds(String ids) {
        if (ids == null || ids.length() == 0) {
            return 0;
        }
        return ids.split(",").length;
    }

    @Override
    protected String getPath() {
        return RequestConstants.CREATE_ORDER;
    }
}
