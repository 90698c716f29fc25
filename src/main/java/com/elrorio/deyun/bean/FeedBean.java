/*
 * One item in the content feed, parsed by Gson and typed for a multi-type list adapter. The item
 * type comes from the JSON type unless the item has been marked as an ad locally.
 */
package com.elrorio.deyun.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elrorio.deyun.bean.user.UserBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedBean implements MultiItemEntity {

    /**
     * 0 文字, 1 微博链接, 2 图片, 3 视频; 本地广告占位为 4
     */
    @SerializedName(value = "type", alternate = {"typeid"})
    private int type;
    private String id;
    private String uid;
    private UserBean user;
    private String title;
    private String content;
    private List<ImageBean> images;
    private String video_url;
    @SerializedName(value = "http_video_url", alternate = {"httpVideoUrl"})
    private String httpVideoUrl;
    private String link;
    private String from;
    /**
     * A boolean here, while ContentDetailBean keeps forward as a string.
     */
    private boolean forward;
    private String createtime;
    private int likes;
    private boolean is_like;
    private int comments;
    private int share;
    /**
     * Preview comments shown under the item. The list stays null when the JSON has none.
     */
    private List<CommentBean> comment;
    /**
     * 0 普通, 1 求票, 2 转票
     */
    private int subid;
    private int is_download;
    /**
     * When true, getItemType reports 4 whatever type holds; it is set through setAd.
     */
    private boolean ad;

    public FeedBean() {
    }

    @Override
    public int getItemType() {
        // The ad flag wins over type. For example, type 2 with ad true gives 4, and type 2 with ad
        // false gives 2.
        return ad ? 4 : type;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public UserBean getUser() {
        return user;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public String getVideo_url() {
        return video_url;
    }

    /**
     * 播放地址，没有单独下发时用 video_url
     */
    public String getHttpVideoUrl() {
        // Falls back to video_url when http_video_url is null or empty; it returns null if both
        // are absent.
        return httpVideoUrl == null || httpVideoUrl.isEmpty() ? video_url : httpVideoUrl;
    }

    public String getLink() {
        return link;
    }

    public String getFrom() {
        return from;
    }

    public boolean getForward() {
        return forward;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean getIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getShare() {
        return share;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /**
     * Returns the raw subid number (0, 1 or 2), not a boolean.
     */
    public int isSubid() {
        return subid;
    }

    public void setIs_download(int is_download) {
        this.is_download = is_download;
    }

    public boolean isDownload() {
        // True only when is_download is exactly 1.
        return is_download == 1;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }
}
