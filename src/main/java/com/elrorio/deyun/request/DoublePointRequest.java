/*
 * Claims double quiz points for a room, sending only room_id (the key AnswerRankListRequest uses)
 * and reading the reply as BaseApiBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.library.http.BaseApiBean;

/**
 * 每日答题双倍积分，看完激励广告后调用
 */
public class DoublePointRequest extends BaseApiRequest<BaseApiBean> {

    public DoublePointRequest(String room_id) {
        mParams.put("room_id", room_id);
    }

    @Override
    protected String getPath() {
        return RequestConstants.QUESTION_DOUBLE_POINT;
    }
}
