/*
 * Holds the app configuration returned by an API call on top of BaseApiBean: a version block, an
 * ad switch, user agreement, order clause and rank intro text, two ad settings and a list of open
 * adverts. VersionBean and AdBean are nested holders for the version and ad parts. adSwitch turns
 * the raw int switch into a boolean, and every other accessor returns its field as stored.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.library.http.BaseApiBean;

import java.util.List;

public class ConfigBean extends BaseApiBean {

    private VersionBean version;
    /**
     * Kept as the raw int; adSwitch gives the boolean view of it.
     */
    private int ad_switch;
    private String user_agreement;
    private AdBean home_ad;
    private AdBean open_ad;
    private String order_clause;
    private String rank_intro;
    private List<OpenAdvertBean> open_advert;

    public int getAd_switch() {
        return ad_switch;
    }

    public void setAd_switch(int ad_switch) {
        this.ad_switch = ad_switch;
    }

    /**
     * True only when ad_switch is exactly 1; 0, 2 or -1 all give false.
     */
    public boolean adSwitch() {
        return ad_switch == 1;
    }

    public String getUser_agreement() {
        return user_agreement;
    }

    public void setUser_agreement(String user_agreement) {
        this.user_agreement = user_agreement;
    }

    public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    public AdBean getOpen_ad() {
        return open_ad;
    }

    public void setOpen_ad(AdBean open_ad) {
        this.open_ad = open_ad;
    }

    public AdBean getHome_ad() {
        return home_ad;
    }

    public void setHome_ad(AdBean home_ad) {
        this.home_ad = home_ad;
    }

    public String getOrder_clause() {
        return order_clause;
    }

    public void setOrder_clause(String order_clause) {
        this.order_clause = order_clause;
    }

    public String getRank_intro() {
        return rank_intro;
    }

    public void setRank_intro(String rank_intro) {
        this.rank_intro = rank_intro;
    }

    public List<OpenAdvertBean> getOpen_advert() {
        return open_advert;
    }

    public void setOpen_advert(List<OpenAdvertBean> open_advert) {
        this.open_advert = open_advert;
    }

    /**
     * Static nested, so it can be created without a ConfigBean; upgrade and the other fields are
     * returned raw with no conversion.
     */
    public static class VersionBean {

        private String package_url;
        private String localPath;
        private int upgrade;
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPackage_url() {
            return package_url;
        }

        public void setPackage_url(String package_url) {
            this.package_url = package_url;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public int getUpgrade() {
            return upgrade;
        }

        public void setUpgrade(int upgrade) {
            this.upgrade = upgrade;
        }
    }

    /**
     * 广告配置
     */
    public class AdBean {

        /**
         * AdBean is an inner, non-static class, so each instance is tied to an enclosing
         * ConfigBean and must be created from outside as config.new AdBean(); its four int
         * settings are returned raw.
         */
        private int interval;
        private int num;
        /**
         * is_auto and visible are plain ints, with no helper that reads them as booleans.
         */
        private int is_auto;
        private int visible;

        public int getVisible() {
            return visible;
        }

        public void setVisible(int visible) {
            this.visible = visible;
        }

        public int getIs_auto() {
            return is_auto;
        }

        public void setIs_auto(int is_auto) {
            this.is_auto = is_auto;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
