// Stand-in for the lljjcoder city picker (not served by any registry here): a province with its cities.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProvinceBean {
    private String name;
    private List<CityBean> cityList = new ArrayList<>();

    public ProvinceBean(String name, CityBean... cities) {
        this.name = name;
        cityList.addAll(Arrays.asList(cities));
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
