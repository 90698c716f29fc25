/*
 * Root node of the comment tree. Its replies are the child nodes that the node adapters expand
 * under it, and buildBean fills it from the result of posting a comment.
 */
package com.elrorio.deyun.bean;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.elrorio.deyun.bean.api.CommentApiBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级评论，子节点为它的回复
 */
public class CommentRootBean extends BaseNode {

    private String id;
    private String uid;
    private String nickname;
    private String avatar;
    private String content;
    private String createtime;
    private String likes;
    @SerializedName(value = "like", alternate = {"is_like"})
    private boolean like;
    /**
     * Replies may arrive under "children" or "child". Both map to this one list.
     */
    @SerializedName(value = "children", alternate = {"child"})
    private List<CommentChildBean> children;

    public CommentRootBean() {
    }

    /**
     * 返回可修改的子评论列表，nodeAddData 会往里添加
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<BaseNode> getChildNode() {
        if (children == null) {
            children = new ArrayList<>();
        }
        // The double cast goes through List<?> because List<CommentChildBean> cannot be cast
        // straight to List<BaseNode>. The returned object is the same list, so nodes the adapter
        // adds land in children, and only CommentChildBean nodes should be added or later reads of
        // children fail with a ClassCastException.
        return (List<BaseNode>) (List<?>) children;
    }

    /**
     * 用刚发出的评论填充
     */
    public CommentRootBean buildBean(CommentApiBean bean) {
        id = bean.getId();
        uid = bean.getUid();
        nickname = bean.getNickname();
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

    public String getNickname() {
        return nickname;
    }

    /**
     * Nickname and createtime have setters, so they can be updated in place after parsing.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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
