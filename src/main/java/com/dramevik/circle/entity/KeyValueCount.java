/*
 * Pairs a key String and a value String with an int count, each behind a plain getter and setter.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in HeadLinesTypeActivity.
 */
public class KeyValueCount implements Serializable {

    /**
     * A primitive, so it reads 0 until setCount is called, and a negative argument is stored as
     * given.
     */
    private int count;
    private String key;
    private String value;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
