/*
 * Loads one post's details by id from the CONTENT_DETAIL path and reads the reply as
 * ContentDetailBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.deyun.bean.ContentDetailBean;

/**
 * 动态详情
 */
public class ContentDetailRequest extends BaseApiRequest<ContentDetailBean> {

    public ContentDetailRequest(String id) {
        mParams.put("id", id);
    }

    @Override
    protected String getPath() {
        return RequestConstants.CONTENT_DETAIL;
    }
}
