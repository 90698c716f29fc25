/*
 * Fetches one points-mall item by id, sent as goods_id, and parses the reply into a
 * PointsGoodsDetailsBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.PointsGoodsDetailsBean;

/**
 * 积分商城详情接口
 */

public class PointsGoodsDetailsRequest extends BaseApiRequest<PointsGoodsDetailsBean> {

    public PointsGoodsDetailsRequest(String goodsId) {
        mParams.put("goods_id", goodsId);
    }

    @Override
    protected String getPath() {
        return "/dy/shop/goods_detail";
    }


}
