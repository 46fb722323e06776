package com.dramevik.circle.entity;

import java.io.Serializable;

public class ReportReasonEntity implements Serializable {

    private int flag;
    private String name;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
