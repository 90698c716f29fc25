/*
 * Submits one answer in a PK question round. It sends the room, round, question, answer and spent
 * values unchanged, and reads a list of PkAnswerBean back.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.PkAnswerBean;

import java.util.List;

public class PkAnswerRequest extends BaseApiRequest<List<PkAnswerBean>>{

    public PkAnswerRequest(String room_id ,String round_id , String question_id ,String answer,String spent) {
        mParams.put("room_id",room_id);
        mParams.put("round_id",round_id);
        mParams.put("question_id",question_id);
        mParams.put("answer",answer);
        mParams.put("spent",spent);
    }

    @Override
    protected String getPath() {
        return "/dy/pk_question/answer";
    }
}
