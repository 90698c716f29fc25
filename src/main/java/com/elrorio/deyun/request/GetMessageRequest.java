/*
 * Pages through messages of one type. The type id is sent as given, and the int page number is
 * turned into text.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.MessageBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;

public class GetMessageRequest extends BaseApiRequest<BaseApiListBean<MessageBean>> {

    /**
     * 获取消息列表
     *
     * @param argTypeId 1=系统消息,2=粉丝,3=回复,4=私信
     */
    public GetMessageRequest(String argTypeId, int argPageNum) {
        mParams.put("typeid", argTypeId);
        // Concatenating with "" gives the decimal form, so page 3 is sent as "3".
        mParams.put("page", argPageNum + "");
    }

    @Override
    protected String getPath() {
        return "/dy/message/get_list";
    }
}
