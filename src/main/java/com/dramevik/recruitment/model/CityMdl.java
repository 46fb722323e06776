package com.dramevik.recruitment.model;

import com.dramevik.circle.bean.BaseBean;

/**
 * A city of the job dictionaries: its id and name, parsed from the server's city list.
 */
public class CityMdl extends BaseBean {

    private String cityId;
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
