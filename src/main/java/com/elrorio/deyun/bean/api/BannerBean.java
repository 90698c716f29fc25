/*
 * A banner item whose image address is its cover. getUrl returns cover, so setCover changes what
 * any IBannerBean reader shows. scheme and title are read-only.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.deyun.bean.IBannerBean;

public class BannerBean implements IBannerBean {

    private String cover;
    private String scheme;
    private String title;

    @Override
    public String getUrl() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }
}
