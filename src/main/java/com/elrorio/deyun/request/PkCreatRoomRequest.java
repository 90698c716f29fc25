/*
 * Creates a PK room without putting any keys, and reads the new room as a PkRoomBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.PkRoomBean;

public class PkCreatRoomRequest extends BaseApiRequest<PkRoomBean> {



    @Override
    protected String getPath() {
        return "/dy/pk_question/create_room";
    }
}
