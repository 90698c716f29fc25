/*
 * Page of root comments parsed from the API. Each root carries its replies.
 */
package com.elrorio.deyun.bean;

import com.elrorio.library.http.BaseApiBean;

import java.util.List;

public class CommentListBean extends BaseApiBean {

    private List<CommentRootBean> list;

    public List<CommentRootBean> getList() {
        return list;
    }
}
