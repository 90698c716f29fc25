/*
 * Sets no parameters in this class and only supplies the push report path.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

/**
 * @description 上报推送token
 */

public class ReportPushTokenRequest extends BaseApiRequest {

    @Override
    protected String getPath() {
        return "/common/push/report";
    }
}
