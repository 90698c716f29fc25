/*
 * Lists topic circles with count fixed at "10000". The topic filter is added only when it is
 * non-empty.
 */
package com.elrorio.deyun.request;

import android.text.TextUtils;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.SuperTalkBean;

/**
 * 功能：获取侃圈
 */
public class GetSuperTalkListRequest extends BaseApiRequest<BaseApiListBean<SuperTalkBean>>{
    public GetSuperTalkListRequest(String  topic) {
        mParams.put("count","10000");
        // TextUtils.isEmpty treats null and "" alike, so both request the list without a topic
        // key.
        if(!TextUtils.isEmpty(topic)){
            mParams.put("topic",topic);
        }
    }

    @Override
    protected String getPath() {
        return "/dy/topic/topic_list";
    }
}
