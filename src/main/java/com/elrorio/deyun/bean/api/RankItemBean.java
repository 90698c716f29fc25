/*
 * Holds one ranked user entry: identity and profile strings, counts, a star flag, a follow state
 * and a score. Unlike the other API beans here it does not extend BaseApiBean. Every accessor
 * returns or stores its field unchanged.
 */
package com.elrorio.deyun.bean.api;

public class RankItemBean {

    private String uid;
    /**
     * fans, reads, posts and score are Strings, so they keep whatever text arrives and must be
     * parsed before being compared or added.
     */
    private String fans;
    private String reads;
    /**
     * A boolean, unlike is_follow, which is an int.
     */
    private boolean is_star;
    private String posts;
    private String avatar;
    private String gender;
    private String stage_name;
    private String true_name;
    private String brithday;
    private String original;
    private String partner;
    private String achieve;
    /**
     * Held as a raw int with no helper turning it into a boolean, and 0 when never set.
     */
    private int is_follow;
    private String score;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }


    public String getReads() {
        return reads;
    }

    public void setReads(String reads) {
        this.reads = reads;
    }

    /**
     * Boolean getter named getIs_star rather than isIs_star; it returns the flag as stored, false
     * by default.
     */
    public boolean getIs_star() {
        return is_star;
    }

    public void setIs_star(boolean is_star) {
        this.is_star = is_star;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getAchieve() {
        return achieve;
    }

    public void setAchieve(String achieve) {
        this.achieve = achieve;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    /**
     * Returns the score text as stored; ordering entries by it as text puts "10" before "9".
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
