/*
 * Leaves a PK room. The constructor puts the room_id, and the reply is read as a plain
 * BaseApiBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.BaseApiBean;

public class PkExitRoomRequest extends BaseApiRequest<BaseApiBean> {

    public PkExitRoomRequest(String room_id) {
        mParams.put("room_id",room_id);
    }

    @Override
    protected String getPath() {
        return "/dy/pk_question/out_room";
    }
}
