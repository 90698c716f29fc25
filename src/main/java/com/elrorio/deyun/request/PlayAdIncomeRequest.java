/*
 * Reports income for a played video ad by sending the content id as contentid, and reads the reply
 * as a plain String.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

/**
 * @description 播放视频广告的收益上报
 */
public class PlayAdIncomeRequest extends BaseApiRequest<String> {
    public PlayAdIncomeRequest(String contentId) {
        mParams.put("contentid", contentId);
    }

    @Override
    protected String getPath() {
        return "/dy/income/play_ad";
    }
}
