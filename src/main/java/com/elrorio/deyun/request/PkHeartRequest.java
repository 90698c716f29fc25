/*
 * Sends a heartbeat for one PK room. It puts only the room_id and reads a plain BaseApiBean back.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.BaseApiBean;

public class PkHeartRequest extends BaseApiRequest<BaseApiBean> {

    public PkHeartRequest(String room_id) {
        mParams.put("room_id",room_id);
    }

    @Override
    protected String getPath() {
        return "/dy/pk_question/heartbeat";
    }
}
