/*
 * Wraps a single list of FeedBean items as an API response bean; getList returns the stored list
 * itself, which is null if never set.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.library.http.BaseApiBean;

import java.util.List;

public class FollowDynamicBean extends BaseApiBean {


    private List<FeedBean> list;

    public List<FeedBean> getList() {
        return list;
    }

    public void setList(List<FeedBean> list) {
        this.list = list;
    }

}
