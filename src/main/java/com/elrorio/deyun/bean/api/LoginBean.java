/*
 * Holds a login response on top of BaseApiBean: an access token string and a UserBean, both stored
 * and returned as given, with no checks.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.library.http.BaseApiBean;

public class LoginBean  extends BaseApiBean{

    private String accesstoken;
    private UserBean userinfo;

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public UserBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserBean userinfo) {
        this.userinfo = userinfo;
    }


}
