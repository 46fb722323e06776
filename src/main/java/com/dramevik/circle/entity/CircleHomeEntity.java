package com.dramevik.circle.entity;

import java.io.Serializable;

public class CircleHomeEntity implements Serializable {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
