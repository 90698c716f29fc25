/*
 * A newly posted comment with ids, author, reply target, time and like count. Every field is a
 * String, likes included, so numeric use needs parsing, and a null or non-numeric value must be
 * handled by the caller.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.library.http.BaseApiBean;

/**
 * 发表评论返回的新评论，parentid 为空或 "0" 时是一级评论
 */
public class CommentApiBean extends BaseApiBean {

    private String id;
    private String uid;
    private String parentid;
    private String content;
    private String nickname;
    private String avatar;
    private String to_nickname;
    private String createtime;
    private String likes;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getParentid() {
        return parentid;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getLikes() {
        return likes;
    }
}
