/*
 * Publishes a ticket post with the same fields as a normal post plus typeid. One constructor is
 * for text only, and the other also carries a video and images.
 */
package com.elrorio.deyun.request;

/**
 * @description: 发布票务帖子
 */
public class PublishTicketRequest extends PublishRequest {

    public PublishTicketRequest(String location, String content, int type, int syncWeibo) {
        mParams.put("content", content);
        // The text-only constructor sends a single space, not an empty string, for video_url and
        // images.
        mParams.put("video_url", " ");
        mParams.put("images", " ");
        mParams.put("lon", "0");
        mParams.put("lat", "0");
        mParams.put("location", location);
        // type is converted to a string, so type 2 is sent as typeid=2; syncWeibo is converted the
        // same way.
        mParams.put("typeid", String.valueOf(type));
        mParams.put("sync_weibo", String.valueOf(syncWeibo));
    }

    public PublishTicketRequest(String location, String content, String videoId, String images, int type, int syncWeibo) {
        mParams.put("content", content);
        mParams.put("video_url", videoId);
        mParams.put("images", images);
        mParams.put("lon", "0");
        mParams.put("lat", "0");
        mParams.put("location", location);
        mParams.put("typeid", String.valueOf(type));
        mParams.put("sync_weibo", String.valueOf(syncWeibo));
    }

    @Override
    protected String getPath() {
        return "/dy/pub/ticket";
    }
}
