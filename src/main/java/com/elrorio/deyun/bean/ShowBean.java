/*
 * A show list entry for a sectioned list, holding title, venue, city, category, team icon, start
 * time and group id. A header entry reuses the same type.
 */
package com.elrorio.deyun.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 演出列表项；header 为 true 时是日期分组头
 */
public class ShowBean implements SectionEntity {

    private String id;
    private String title;
    private String location;
    /**
     * cityName and catName accept only their snake_case keys, unlike the fields below that also
     * accept other keys.
     */
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("cat_name")
    private String catName;
    @SerializedName(value = "team_icon", alternate = {"teamIcon"})
    private String teamIcon;
    /**
     * 秒
     */
    private long time;
    /**
     * Accepts groupid, group_id or goupId; a missing key leaves 0.
     */
    @SerializedName(value = "groupid", alternate = {"group_id", "goupId"})
    private int goupId;
    @SerializedName(value = "is_header", alternate = {"isHeader"})
    private boolean header;

    @Override
    public boolean isHeader() {
        return header;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCatName() {
        return catName;
    }

    public String getTeamIcon() {
        return teamIcon;
    }

    public long getTime() {
        return time;
    }

    public int getGoupId() {
        return goupId;
    }
}
