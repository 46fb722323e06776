package com.dramevik.circle.entity;

import java.io.Serializable;

public class ChestSwitchEntity implements Serializable {

    private String url;
    private String dateTime;
    private String number;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
