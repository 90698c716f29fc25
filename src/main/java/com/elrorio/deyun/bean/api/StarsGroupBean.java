/*
 * A performer group with id, title and its members as UserBean. selected has a setter and starts
 * false; only setSelected changes it.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.deyun.bean.user.UserBean;

import java.util.List;

/**
 * 艺人分组（队伍）和组内艺人
 */
public class StarsGroupBean {

    private String id;
    private String title;
    private List<UserBean> user;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<UserBean> getUser() {
        return user;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
