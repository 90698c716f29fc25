/*
 * Fetches recommended posts for a video's detail page into a ContentDetailBean.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.deyun.bean.ContentDetailBean;

/**
 * 视频详情推荐贴
 */

public class RecommendVideoRequest extends BaseApiRequest<ContentDetailBean> {

    public RecommendVideoRequest(String id, int count) {
        mParams.put("id", id);
        // count is sent under the key p, so a count of 5 becomes p=5.
        mParams.put("p", String.valueOf(count));
    }


    @Override
    protected String getPath() {
        return "/dy/content/recommend_video";

    }
}
