package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.library.http.BaseApiBean;

/**
 * 每日答题提交答案。Keys follow PkAnswerRequest.
 */
public class AnswerRequest extends BaseApiRequest<BaseApiBean> {

    /**
     * answer is "a".."d"; spent is the seconds left on the timer, as a string.
     */
    public AnswerRequest(String room_id, String question_id, String answer, String spent) {
        mParams.put("room_id", room_id);
        mParams.put("question_id", question_id);
        mParams.put("answer", answer);
        mParams.put("spent", spent);
    }

    @Override
    protected String getPath() {
        return RequestConstants.QUESTION_ANSWER;
    }
}
