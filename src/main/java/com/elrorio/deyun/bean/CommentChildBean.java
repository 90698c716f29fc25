/*
 * A reply node in the comment tree. Gson fills it from the comment list, and buildBean fills it
 * from the result of posting a reply so the new reply can be inserted without reloading.
 */
package com.elrorio.deyun.bean;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.elrorio.deyun.bean.api.CommentApiBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 二级评论（回复），parentid 为一级评论的 id
 */
public class CommentChildBean extends BaseNode {

    private String id;
    private String uid;
    private String parentid;
    private String nickname;
    /**
     * Nickname of the user being replied to.
     */
    private String to_nickname;
    private String avatar;
    private String content;
    private String createtime;
    /**
     * Like count kept as the string the server sends; setLikes replaces it as a string.
     */
    private String likes;
    /**
     * Gson reads the liked flag from either "like" or "is_like".
     */
    @SerializedName(value = "like", alternate = {"is_like"})
    private boolean like;

    public CommentChildBean() {
    }

    /**
     * Returns null, so a reply is always a leaf and the tree stops at two levels.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    /**
     * 用刚发出的回复填充
     */
    public CommentChildBean buildBean(CommentApiBean bean) {
        id = bean.getId();
        uid = bean.getUid();
        parentid = bean.getParentid();
        nickname = bean.getNickname();
        to_nickname = bean.getTo_nickname();
        avatar = bean.getAvatar();
        content = bean.getContent();
        createtime = bean.getCreatetime();
        likes = bean.getLikes();
        return this;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getParentid() {
        return parentid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
