/*
 * Base for publishing requests. Subclasses supply the path and the initial fields, and the setters
 * put video_url, videoid or images into the same mParams after construction.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.BaseApiBean;

/**
 * @description: 发布接口
 */
public abstract class PublishRequest extends BaseApiRequest<BaseApiBean> {

    public void setVideoUrl(String videoUrl) {
        mParams.put("video_url", videoUrl);
    }

    /**
     * Uses the key videoid, which is a different key from the video_url that the constructors
     * fill.
     */
    public void setVideoId(String id) {
        mParams.put("videoid", id);
    }

    public void setImages(String v) {
        mParams.put("images", v);
    }
}
