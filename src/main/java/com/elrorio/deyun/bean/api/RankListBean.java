/*
 * A response holding a list of RankItemBean. getList returns it as stored, which may be null.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.library.http.BaseApiBean;

import java.util.List;

public class RankListBean extends BaseApiBean {

    private List<RankItemBean> list;

    public List<RankItemBean> getList() {
        return list;
    }
}
