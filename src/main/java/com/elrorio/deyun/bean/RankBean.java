/*
 * Holds one ranking entry on top of BaseApiBean: a rank number, a popularity count and the ranked
 * user. buildBean fills the user and popularity with sample data and returns the same instance, so
 * calls can be chained.
 */
package com.elrorio.deyun.bean;

import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.library.http.BaseApiBean;

import java.util.Random;

public class RankBean extends BaseApiBean {

    private int rank;
    private long popular;
    private UserBean userBean;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public long getPopular() {
        return popular;
    }

    public void setPopular(long popular) {
        this.popular = popular;
    }

    /**
     * Fills this bean with sample data and a random popularity value.
     */
    public RankBean buildBean() {
        userBean = buildUserBean();
        // nextInt(10000) yields 0 to 9999 inclusive; a new Random is made on each call, and rank
        // is left as it was.
        popular = new Random().nextInt(10000);
        return this;
    }

    public UserBean buildUserBean() {
        UserBean bean = new UserBean();
        bean.setUid("1111");
        bean.setAvatar("https://n.sinaimg.cn/front/300/w700h400/20190204/2H5v-hsmkfyp5480898.jpg");
        bean.setNickname("郭德纲");
        return bean;
    }
}
