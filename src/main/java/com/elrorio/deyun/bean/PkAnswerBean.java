/*
 * One player's current score in a PK round. isMine passes the stored uid to equals on
 * SimpleUser.getUid(), so a missing uid compares as false.
 */
package com.elrorio.deyun.bean;

import com.elrorio.deyun.bean.user.SimpleUser;

/**
 * PK 中一方的当前得分
 */
public class PkAnswerBean {

    private String uid;
    private String score;

    public String getScore() {
        return score;
    }

    /** 是否是本机用户的得分 */
    public boolean isMine() {
        return SimpleUser.getUid().equals(uid);
    }
}
