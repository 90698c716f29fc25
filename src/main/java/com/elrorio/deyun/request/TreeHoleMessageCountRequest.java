/*
 * Fetches the tree hole's unread message count into a TreeHoleMessageCountBean, with no
 * parameters.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.TreeHoleMessageCountBean;

/**
 * 未读通知
 */

public class TreeHoleMessageCountRequest extends BaseApiRequest<TreeHoleMessageCountBean> {

    @Override
    protected String getPath() {
        return "/dy/treehole/message_count";
    }
}
