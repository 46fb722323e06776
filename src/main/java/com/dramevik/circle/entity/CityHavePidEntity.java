/*
 * Holds one city with its id together with its parent's id and name, all as text with plain
 * getters and setters.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in AreaDataHelper, AreaListActivity, AreaPager.
 */
public class CityHavePidEntity implements Serializable {

    private String city;
    private String cityId;
    private String pid;
    /**
     * The field keeps its capitalised name PName, and its accessors getPName and setPName use the
     * same spelling.
     */
    private String PName;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPName() {
        return PName;
    }

    public void setPName(String PName) {
        this.PName = PName;
    }
}
