/*
 * Asks the server to restart answering in a PK room, sending the room id as room_id and expecting
 * a PkRoomBean back.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.PkRoomBean;

/**
 * pk重新开始
 */

public class PkStartAgainRequest extends BaseApiRequest<PkRoomBean> {

    public PkStartAgainRequest(String roomId) {

        mParams.put("room_id", roomId);
    }

    @Override
    protected String getPath() {
        return "/dy/pk_question/again_answer";
    }


}
