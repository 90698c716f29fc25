// Stand-in for the lljjcoder city picker (not served by any registry here): how the picker looks and where it starts.
package com.lljjcoder.citywheel;

public class CityConfig {
    private final String title;
    private final String defaultProvinceName;
    private final String defaultCityName;
    private final String defaultDistrictName;

    private CityConfig(Builder builder) {
        title = builder.title;
        defaultProvinceName = builder.defaultProvinceName;
        defaultCityName = builder.defaultCityName;
        defaultDistrictName = builder.defaultDistrictName;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultProvinceName() {
        return defaultProvinceName;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public String getDefaultDistrictName() {
        return defaultDistrictName;
    }

    public static class Builder {
        private String title = "选择地区";
        private String defaultProvinceName = "北京市";
        private String defaultCityName = "北京市";
        private String defaultDistrictName = "东城区";

        public Builder() {
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
