/*
 * Fetches income info without putting any keys, and reads the reply as a String.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

public class MyIncomeRequest extends  BaseApiRequest<String>{

    @Override
    protected String getPath() {
        return "/dy/income/my_income";
    }

}
