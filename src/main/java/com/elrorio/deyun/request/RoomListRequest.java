/*
 * Fetches the list of answering rooms as RoomBean entries, without sending any parameters of its
 * own.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.RoomBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

/**
 * 房间列表接口
 */

public class RoomListRequest  extends BaseApiRequest<BaseApiListBean<RoomBean>> {



    @Override
    protected String getPath() {
        return "/dy/question/get_room_list";

    }


}
