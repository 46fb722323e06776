/*
 * Carries one city entry from the server: its name, id, a forum area number and a first character,
 * each stored as given with no parsing or checks.
 */
package com.dramevik.circle.forum.model;

import java.io.Serializable;

/**
 * Filled by fastjson from the server JSON, so the property names follow the JSON keys.
 */
public class CityModel implements Serializable {

    private String city;
    private String id;
    /**
     * An int property, so a missing forum_area key leaves it at 0.
     */
    private int forum_area;
    private String firstchar;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getForum_area() {
        return forum_area;
    }

    public void setForum_area(int forum_area) {
        this.forum_area = forum_area;
    }

    public String getFirstchar() {
        return firstchar;
    }

    public void setFirstchar(String firstchar) {
        this.firstchar = firstchar;
    }
}
