/*
 * Pairs a report reason's display name with an int flag. The flag starts at 0 and the name at null
 * until the setters run, and neither value is checked.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in CircleReportActivity.
 */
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
