/*
 * Loads one page of points-mall goods as a list of PointsGoodsBean. Page and count are passed
 * through as strings, and the goods type is converted from an int.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.PointsGoodsBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

/**
 * 积分商城接口
 */

public class PointsGoodsRequest extends BaseApiRequest<BaseApiListBean<PointsGoodsBean>> {

    public PointsGoodsRequest(String page, String count, int goodsType) {
        mParams.put("page", page);
        mParams.put("count", count);
        mParams.put("type", String.valueOf(goodsType));
    }

    /**
     * Without a goods type the exchange list (type 1) is meant, as in MyPointsFragment.
     */
    public PointsGoodsRequest(String page, String count) {
        // Delegates so that both constructors fill the same three parameters; page "2" and count
        // "20" give page=2, count=20, type=1.
        this(page, count, 1);
    }


    @Override
    protected String getPath() {
        return "/dy/shop/goods_list";
    }

}
