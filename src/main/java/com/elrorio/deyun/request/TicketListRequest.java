package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.TicketBean;

/**
 * @description: 票务列表
 */
public class TicketListRequest extends BaseApiRequest<BaseApiListBean<TicketBean>> {
    /**
     * contentId is sent as "pid" and lastId as "id". count is fixed at 10000 for one request.
     */
    public TicketListRequest(String contentId, String lastId) {
        mParams.put("pid", contentId);
        mParams.put("id", lastId);
        mParams.put("count", "10000");
    }

    @Override
    protected String getPath() {
        return "/dy/ticket/get_list";
    }
}
