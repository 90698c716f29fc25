/*
 * Fetches a PK room's state by room_id. It reads a PkRoomBean, the same type that create and join
 * return.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.PkRoomBean;

public class PkGetRoomInfoRequest extends BaseApiRequest<PkRoomBean> {

    public PkGetRoomInfoRequest(String room_id) {
        mParams.put("room_id",room_id);
    }

    @Override
    protected String getPath() {
        return "/dy/pk_question/get_room_info";
    }
}
