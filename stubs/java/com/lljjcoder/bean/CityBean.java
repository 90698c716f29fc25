// Stand-in for the lljjcoder city picker (not served by any registry here): a city with its districts.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class CityBean {
    private String name;
    private List<DistrictBean> districtList = new ArrayList<>();

    public CityBean(String name, String... districts) {
        this.name = name;
        for (String district : districts) {
            districtList.add(new DistrictBean(district));
        }
    }

    public String getName() {
        return name;
    }

    public List<DistrictBean> getDistrictList() {
        return districtList;
    }

    @Override
    public String toString() {
        return name;
    }
}
