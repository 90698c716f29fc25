/*
 * A player's final PK result: id, score, avatar and nickname, all strings with getters only and no
 * assignment inside the class.
 */
package com.elrorio.deyun.bean;

public class PkResultBean {

    private String uid;
    private String score;
    private String avatar;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getScore() {
        return score;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
