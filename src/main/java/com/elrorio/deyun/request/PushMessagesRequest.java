/*
 * Fetches the push message list as PushMessageBean entries; it adds no parameters of its own, only
 * the path.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.PushMessageBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

/**
 * 推送消息列表
 */

public class PushMessagesRequest extends BaseApiRequest<BaseApiListBean<PushMessageBean>> {

    @Override
    protected String getPath() {
        return "/dy/treehole/message_list";
    }
}
