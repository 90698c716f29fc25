/*
 * Fetches one page of the ticket content list. The only key is "id", which holds the caller's
 * paging id unchanged.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

public class GetTicketListRequest extends BaseApiRequest<BaseApiListBean<FeedBean>> {

    public GetTicketListRequest(String pageId) {
        mParams.put("id", pageId);
    }

    @Override
    protected String getPath() {
        return "/dy/content/ticket_list";
    }
}
