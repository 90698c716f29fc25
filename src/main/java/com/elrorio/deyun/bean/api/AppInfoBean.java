/*
 * Contact and link details for the app: email, QQ number and a URL, as strings with getters only.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.library.http.BaseApiBean;

public class AppInfoBean extends BaseApiBean {

    private String email;
    private String qq;
    private String url;

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public String getUrl() {
        return url;
    }
}
