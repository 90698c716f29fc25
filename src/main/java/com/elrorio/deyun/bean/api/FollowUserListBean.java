/*
 * A list of UserBean for follow lists. getList returns the stored list, which is null unless
 * filled.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.library.http.BaseApiBean;

import java.util.List;

public class FollowUserListBean extends BaseApiBean {

    private List<UserBean> list;

    public List<UserBean> getList() {
        return list;
    }
}
