/*
 * Filter options for the show list: a city map, a category map and a GroupItem list taken from the
 * group key.
 */
package com.elrorio.deyun.bean;

import com.elrorio.library.http.BaseApiBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 演出筛选项：城市和类型为 {"id":"名称"}，队伍为列表
 */
public class ShowTagBean extends BaseApiBean {

    /**
     * Gson turns each JSON object key into an Integer, so a key of "3" becomes 3; a non-numeric
     * key makes the parse fail.
     */
    private Map<Integer, String> city;
    private Map<Integer, String> category;
    @SerializedName(value = "group", alternate = {"groupItemList"})
    private List<GroupItem> groupItemList;

    public Map<Integer, String> getCity() {
        return city;
    }

    public Map<Integer, String> getCategory() {
        return category;
    }

    public List<GroupItem> getGroupItemList() {
        return groupItemList;
    }
}
