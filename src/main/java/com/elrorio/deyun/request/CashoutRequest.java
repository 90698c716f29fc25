package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.base.http.RequestConstants;

/**
 * 提现。Withdraws the whole withdrawable income to the bound WeChat account; no parameters.
 */
public class CashoutRequest extends BaseApiRequest {

    @Override
    protected String getPath() {
        return RequestConstants.CASHOUT;
    }
}
