/*
 * Requests one actor's shows a page at a time. It sends the uid, the page number and a fixed page
 * size, and reads the reply as a list bean of ShowBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.deyun.bean.ShowBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

/**
 * 演员的演出
 */
public class GetActorShowRequest extends BaseApiRequest<BaseApiListBean<ShowBean>> {

    /**
     * page starts at 1; each page holds 20 shows, as in GetShowRequest.
     */
    public GetActorShowRequest(String uid, int page) {
        mParams.put("uid", uid);
        // The int becomes a decimal string, so page 2 goes out as "2".
        mParams.put("page", String.valueOf(page));
        mParams.put("count", "20");
    }

    @Override
    protected String getPath() {
        return RequestConstants.ACTOR_SHOW;
    }
}
