/*
 * One notification message about another user's activity, with that user's profile data, the
 * related content and a follow flag.
 */
package com.elrorio.deyun.bean;

public class MessageBean {

    /**
     * Id of the other user in the message, as a string.
     */
    private String ouid;
    private String contentid;
    private String nickname;
    private String avatar;
    private String title;
    private String content;
    private String createtime;
    /**
     * The only field with a setter, so the follow state can be changed in place while the rest
     * stays as parsed.
     */
    private boolean is_follow;

    public String getOuid() {
        return ouid;
    }

    public String getContentid() {
        return contentid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public boolean getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
