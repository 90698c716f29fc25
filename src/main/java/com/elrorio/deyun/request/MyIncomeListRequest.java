/*
 * Pages through income records and reads them as a list of IncomeListBean. The caller's page text
 * is sent unchanged, with count fixed at "20".
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.IncomeListBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

public class MyIncomeListRequest extends BaseApiRequest<BaseApiListBean<IncomeListBean>> {

    public MyIncomeListRequest(String page) {
        mParams.put("page", page);
        mParams.put("count", "20");
    }
    @Override
    protected String getPath() {
        return "/dy/income/get_income_list";
    }



}
