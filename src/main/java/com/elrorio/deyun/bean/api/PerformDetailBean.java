/*
 * The full detail of one performance: text fields, three timestamps, a has_ticket flag and the
 * program list. The three time fields have setters, so a caller can overwrite them in place. For
 * example, 1000 seconds becomes 1000000 ms, after which the getters no longer return seconds.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.library.http.BaseApiBean;

import java.util.List;

/**
 * 演出详情。时间字段下发为秒，页面里就地乘 1000
 */
public class PerformDetailBean extends BaseApiBean {

    private String id;
    private String title;
    private String mark;
    private String city_name;
    private String location;
    private String address;
    private String cat_name;
    private long starttime;
    private long endtime;
    private long buytime;
    /**
     * An int flag rather than a boolean; the class does not restrict its values.
     */
    private int has_ticket;
    /**
     * Each ProgramBean is one program with its performers; the list is null unless filled.
     */
    private List<ProgramBean> program;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMark() {
        return mark;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getCat_name() {
        return cat_name;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public long getBuytime() {
        return buytime;
    }

    public void setBuytime(long buytime) {
        this.buytime = buytime;
    }

    public int getHas_ticket() {
        return has_ticket;
    }

    public List<ProgramBean> getProgram() {
        return program;
    }
}
