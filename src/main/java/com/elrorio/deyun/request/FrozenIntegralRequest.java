package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 冻结积分。The reply is the raw data string, e.g. {"frozen_integral":20}.
 */
public class FrozenIntegralRequest extends BaseApiRequest<String> {

    @Override
    protected String getPath() {
        return RequestConstants.FROZEN_INTEGRAL;
    }
}
