/*
 * One seat ticket with place, price, start time and a sale state, plus a select flag. Because it
 * is Serializable, Java serialization covers every non-transient field, select included.
 */
package com.elrorio.deyun.bean.api;

import java.io.Serializable;

/**
 * 票。sale: "0" 在售, "1" 锁定, "2" 已售
 */
public class TicketBean implements Serializable {

    private String id;
    private String pid;
    private String title;
    private String site;
    private String site_cover;
    private String location;
    private String price;
    /**
     * 秒
     */
    private long starttime;
    /**
     * A string code, so compare it with "0", "1" or "2" as text, not as numbers.
     */
    private String sale;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getSite() {
        return site;
    }

    public String getSite_cover() {
        return site_cover;
    }

    public String getLocation() {
        return location;
    }

    public String getPrice() {
        return price;
    }

    public long getStarttime() {
        return starttime;
    }

    public String getSale() {
        return sale;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
