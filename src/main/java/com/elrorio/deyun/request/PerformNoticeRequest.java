/*
 * Sets a performance notification status by putting the String.valueOf forms of id and status. A
 * null argument is therefore sent as the text "null".
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

public class PerformNoticeRequest extends BaseApiRequest{

    public PerformNoticeRequest(String id , String status) {
        mParams.put("id", String.valueOf(id));
        mParams.put("status", String.valueOf(status));
    }
    @Override
    protected String getPath() {
        return "/dy/perform/notify";
    }
}
