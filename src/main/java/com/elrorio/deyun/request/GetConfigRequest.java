package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;
import com.elrorio.deyun.bean.api.ConfigBean;

/**
 * 获取配置。No parameters of its own; the reply parses as ConfigBean.
 */
public class GetConfigRequest extends BaseApiRequest<ConfigBean> {

    @Override
    protected String getPath() {
        return RequestConstants.COMMENT_CONFIG;
    }
}
