/*
 * Groups three strings named only by position; nothing here gives first, second or third a
 * meaning, so the code that fills them defines it. Each starts null. Unlike
 * ThreeStringCountEntity, it can be changed after construction and carries no count.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in AtlasDetailsActivity.
 */
public class ThreeStringEntity implements Serializable {

    private String second;
    private String first;
    private String third;

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
