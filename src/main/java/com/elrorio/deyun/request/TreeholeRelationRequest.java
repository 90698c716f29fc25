/*
 * Queries the relation between a star and the tree hole, sending the star's uid as star_uid and
 * reading a BaseApiBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.BaseApiBean;

/**
 * @description: 查询明星与树洞的关系
 */

public class TreeholeRelationRequest extends BaseApiRequest<BaseApiBean> {
    public TreeholeRelationRequest(String starUid) {
        mParams.put("star_uid", starUid);
    }

    @Override
    protected String getPath() {
        return "/dy/treehole/relation";
    }
}
