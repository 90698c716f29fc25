/*
 * Joins an existing PK room. It sends room_id unchanged and reads the room back as a PkRoomBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.PkRoomBean;

public class PkJoinRoomRequest extends BaseApiRequest<PkRoomBean> {

    public PkJoinRoomRequest(String room_id) {
        mParams.put("room_id",room_id);
    }

    @Override
    protected String getPath() {
        return "/dy/pk_question/in_room";
    }
}
