/*
 * One program title with the UserBean list of its performers, both read-only.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.deyun.bean.user.UserBean;

import java.util.List;

/**
 * 演出节目和演员
 */
public class ProgramBean {

    private String title;
    private List<UserBean> user;

    public String getTitle() {
        return title;
    }

    public List<UserBean> getUser() {
        return user;
    }
}
