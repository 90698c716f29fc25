/*
 * What to share: title, text, cover image and link. All are strings with getters only, and nothing
 * in the class fills or checks them.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.library.http.BaseApiBean;

public class ShareInfoBean extends BaseApiBean {

    private String title;
    private String content;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
