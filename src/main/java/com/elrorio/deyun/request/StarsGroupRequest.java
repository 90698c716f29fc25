/*
 * Fetches the grouped star list as StarsGroupBean entries and adds no parameters of its own.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.StarsGroupBean;

/**
 * 明星分组列表
 */

public class StarsGroupRequest extends BaseApiRequest<BaseApiListBean<StarsGroupBean>> {


    @Override
    protected String getPath() {
        return "/dy/star/get_list_group";
    }


}
