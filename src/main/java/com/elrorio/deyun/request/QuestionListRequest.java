/*
 * Fetches the questions for one room as a list of QuestionBean, keyed by the room id sent as
 * room_id.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.QuestionBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

/**
 * 问题列表接口
 */

public class QuestionListRequest extends BaseApiRequest<BaseApiListBean<QuestionBean>> {


    public QuestionListRequest(String roomId) {
        mParams.put("room_id", roomId);
    }

    @Override
    protected String getPath() {
        return "/dy/question/get_question_list";
    }


}
