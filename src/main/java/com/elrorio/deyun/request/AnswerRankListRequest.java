/*
 * Requests one room's daily quiz ranking, sending only room_id and reading the reply as
 * AnswerRankBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.deyun.bean.AnswerRankBean;

/**
 * 每日答题排行
 */
public class AnswerRankListRequest extends BaseApiRequest<AnswerRankBean> {

    public AnswerRankListRequest(String room_id) {
        mParams.put("room_id", room_id);
    }

    @Override
    protected String getPath() {
        return RequestConstants.QUESTION_RANK_LIST;
    }
}
