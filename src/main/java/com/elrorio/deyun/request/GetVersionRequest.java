/*
 * Checks for an app version update without putting any keys, and reads the reply as
 * ConfigBean.VersionBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.ConfigBean;

public class GetVersionRequest extends BaseApiRequest<ConfigBean.VersionBean> {

    @Override
    protected String getPath() {
        return "/common/open/check_version";
    }

}
