/*
 * Holds a URL, a date-time and a number, all kept as strings exactly as given, so no parsing or
 * format check happens here.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class ChestSwitchEntity implements Serializable {

    private String url;
    private String dateTime;
    private String number;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
