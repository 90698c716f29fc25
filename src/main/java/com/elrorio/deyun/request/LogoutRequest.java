/*
 * Logs out without putting any keys, and reads the reply as a plain BaseApiBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.BaseApiBean;

public class LogoutRequest extends BaseApiRequest<BaseApiBean> {

    @Override
    protected String getPath() {
        return "/dy/user/logout";
    }
}
