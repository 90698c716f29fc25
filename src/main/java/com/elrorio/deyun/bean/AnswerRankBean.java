/*
 * Quiz ranking response: the user's own result and the leaderboard list, both filled by Gson from
 * the API reply.
 */
package com.elrorio.deyun.bean;

import com.elrorio.library.http.BaseApiBean;

import java.util.List;

/**
 * 答题排行：自己的成绩和排行榜
 */
public class AnswerRankBean extends BaseApiBean {

    private UserBean user;
    /**
     * Stays null when the reply has no rank field, because Gson leaves absent fields at their
     * defaults.
     */
    private List<RankBean> rank;

    public UserBean getUser() {
        return user;
    }

    public List<RankBean> getRank() {
        return rank;
    }

    /**
     * The current user's result: number of correct answers, time spent, rank position and score.
     */
    public static class UserBean {

        private int correct;
        private int spent;
        /**
         * 从 1 开始
         */
        private int rank;
        private int score;

        public int getCorrect() {
            return correct;
        }

        public int getSpent() {
            return spent;
        }

        public int getRank() {
            return rank;
        }

        public int getScore() {
            return score;
        }
    }

    /**
     * One leaderboard row: user id, avatar, nickname and score.
     */
    public static class RankBean {

        private String uid;
        private String avatar;
        private String nickname;
        private int score;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getScore() {
            return score;
        }
    }
}
