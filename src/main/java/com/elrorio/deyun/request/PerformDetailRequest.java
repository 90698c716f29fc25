/*
 * Loads one performance's detail by id. It sends the id unchanged and reads a PerformDetailBean
 * back.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.PerformDetailBean;

public class PerformDetailRequest extends BaseApiRequest<PerformDetailBean> {

    public PerformDetailRequest(String id) {
        mParams.put("id", id);
    }

    @Override
    protected String getPath() {
        return "/dy/perform/detail";
    }
}
