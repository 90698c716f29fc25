/*
 * Detail of one post, parsed by Gson. Several keys accept snake-case and camel-case spellings. The
 * getters add small derived values: a fallback playback URL, a joined topic string and a download
 * flag.
 */
package com.elrorio.deyun.bean;

import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.library.http.BaseApiBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 内容详情，也用于 recommend_video 的上一个/下一个视频
 */
public class ContentDetailBean extends BaseApiBean {

    /**
     * 0 文字, 1 微博链接, 2 图片, 3 视频
     */
    @SerializedName(value = "type", alternate = {"typeid"})
    private int type;
    /**
     * Likes are an int here, while the comment beans keep theirs as strings.
     */
    private String id;
    private String uid;
    private UserBean user;
    private String title;
    private String content;
    private String stage_name;
    private String createtime;
    private String url;
    private List<ImageBean> images;
    private String video_url;
    @SerializedName(value = "http_video_url", alternate = {"httpVideoUrl"})
    private String httpVideoUrl;
    @SerializedName(value = "video_cover", alternate = {"videoCover"})
    private String videoCover;
    private int likes;
    /**
     * Here "is_like" is the main key and "like" is the alternate, the reverse of the comment
     * beans.
     */
    @SerializedName(value = "is_like", alternate = {"like"})
    private boolean like;
    private int comments;
    private String shares;
    private List<CommentRootBean> comment;
    /**
     * Kept as a string.
     */
    private String forward;
    private int subid;
    @SerializedName(value = "team_name", alternate = {"teamName"})
    private String teamName;
    @SerializedName(value = "team_icon", alternate = {"teamIcon"})
    private String teamIcon;
    /**
     * Topics may arrive under "super_talks" or "topics".
     */
    @SerializedName(value = "super_talks", alternate = {"topics"})
    private List<String> super_talks;
    /**
     * Raw download flag from the server; isDownload reads it.
     */
    private int is_download;

    /**
     * Returns the raw type with no ad override, unlike FeedBean.
     */
    public int getItemType() {
        return type;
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

    public String getStage_name() {
        return stage_name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUrl() {
        return url;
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
        // An empty or absent http_video_url falls back to video_url. For example, "" and "a.mp4"
        // give "a.mp4". The result can still be null when both are missing.
        return httpVideoUrl == null || httpVideoUrl.isEmpty() ? video_url : httpVideoUrl;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getShares() {
        return shares;
    }

    public List<CommentRootBean> getComment() {
        return comment;
    }

    /**
     * 非空表示转发的微博
     */
    public String getForward() {
        return forward;
    }

    public int getSubid() {
        return subid;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamIcon() {
        return teamIcon;
    }

    /**
     * 超话列表拼成 "#话题# #话题#"，没有时返回 null
     */
    public CharSequence getSuperTalksSpan() {
        // A null or empty list gives null instead of an empty string.
        if (super_talks == null || super_talks.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String talk : super_talks) {
            // Null and empty topic names are skipped, so they add no "##" and no extra space.
            if (talk == null || talk.isEmpty()) {
                continue;
            }
            // The space goes only between entries. For example, ["A", "", "B"] gives "#A# #B#".
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append('#').append(talk).append('#');
        }
        // Returns the StringBuilder itself as the CharSequence. If every entry was skipped, the
        // result is null.
        return builder.length() == 0 ? null : builder;
    }

    public void setIs_download(int is_download) {
        this.is_download = is_download;
    }

    /**
     * Only the value 1 means true; 0 or any other number gives false.
     */
    public boolean isDownload() {
        return is_download == 1;
    }
}
