/*
 * Fetches info for one question room. It sends room_id unchanged and reads the reply as
 * GetRoomInfo.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.GetRoomInfo;

public class GetRoomInfoRequest extends BaseApiRequest<GetRoomInfo> {

    public GetRoomInfoRequest(String room_id) {
        mParams.put("room_id", room_id);
    }

    @Override
    protected String getPath() {
        return "/dy/question/get_room_info";
    }
}
