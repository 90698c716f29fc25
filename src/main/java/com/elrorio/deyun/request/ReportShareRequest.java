/*
 * Reports a share of a piece of content. The int type is sent as catid and the content id as id,
 * so type 3 gives catid=3.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.BaseApiBean;

/**
 * @description: 分享上报
 */
public class ReportShareRequest extends BaseApiRequest<BaseApiBean> {
    public ReportShareRequest(int type, String contentId) {
        mParams.put("catid", type + "");
        mParams.put("id", contentId);
    }
    @Override
    protected String getPath() {
        return "/dy/share/report";
    }

}
