package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.deyun.bean.api.AppInfoBean;

/**
 * 应用信息。No parameters of its own; the reply parses as AppInfoBean (email, qq, url).
 */
public class GetAppInfoRequest extends BaseApiRequest<AppInfoBean> {

    @Override
    protected String getPath() {
        return RequestConstants.APP_INFO;
    }
}
