/*
 * Fetches bind info without putting any keys, and reads the reply as a UserBindStateBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.UserBindStateBean;

public class GetUserBindRequest extends BaseApiRequest<UserBindStateBean> {
    public GetUserBindRequest() {
    }

    @Override
    protected String getPath() {
        return "/dy/bind/info";
    }
}
