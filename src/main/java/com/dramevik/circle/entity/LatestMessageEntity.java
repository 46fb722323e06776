package com.dramevik.circle.entity;

import java.io.Serializable;

public class LatestMessageEntity implements Serializable {

    private String id;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
