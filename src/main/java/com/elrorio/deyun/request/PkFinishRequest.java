/*
 * Marks a PK room finished by room_id, and reads the reply as a plain BaseApiBean with no data
 * type.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.BaseApiBean;

public class PkFinishRequest extends BaseApiRequest<BaseApiBean> {

    public PkFinishRequest(String room_id) {
        mParams.put("room_id",room_id);
    }

    @Override
    protected String getPath() {
        return "/dy/pk_question/finish";
    }
}
