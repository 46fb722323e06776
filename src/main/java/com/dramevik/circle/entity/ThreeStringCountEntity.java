package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * One message row of the private message view: three texts and a type count.
 */
public class ThreeStringCountEntity implements Serializable {

    private int count;
    private String first;
    private String third;
    private String second;

    public ThreeStringCountEntity(String first, String second, String third, int count) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getFirst() {
        return first;
    }

    public String getThird() {
        return third;
    }

    public String getSecond() {
        return second;
    }
}
