/*
 * Publishes a post with text, video, images, location and a Weibo sync flag, building on the
 * PublishRequest base.
 */
package com.elrorio.deyun.request;

/**
 * @description: 发布帖子
 */
public class PublishPostRequest extends PublishRequest {

    public PublishPostRequest(String content, String videoId, String images, String location, int syncWeibo) {
        mParams.put("content", content);
        mParams.put("video_url", videoId);
        mParams.put("images", images);
        // Longitude and latitude are always sent as "0", so only the location text carries the
        // place.
        mParams.put("lon", "0");
        mParams.put("lat", "0");
        mParams.put("location", location);
        mParams.put("sync_weibo", String.valueOf(syncWeibo));
    }

    @Override
    protected String getPath() {
        return "/dy/pub/post";
    }
}
