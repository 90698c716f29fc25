/*
 * Starts answering in a PK room: the room id goes into the inherited mParams as room_id, and the
 * reply is read as a BaseApiBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.BaseApiBean;

/**
 * pk开始答题接口
 */

public class PkStartRequest extends BaseApiRequest<BaseApiBean> {
    public PkStartRequest(String roomId) {
        mParams.put("room_id", roomId);
    }

    @Override
    protected String getPath() {
        return "/dy/pk_question/start_answer";
    }
}
