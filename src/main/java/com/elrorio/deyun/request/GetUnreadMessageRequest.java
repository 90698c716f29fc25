/*
 * Asks for the unread message count. The empty constructor puts no keys, and the reply maps to
 * ReadMessageBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.ReadMessageBean;

public class GetUnreadMessageRequest extends BaseApiRequest<ReadMessageBean> {


    public GetUnreadMessageRequest() {

    }

    @Override
    protected String getPath() {
        return "/dy/message/unread_count";
    }
}
