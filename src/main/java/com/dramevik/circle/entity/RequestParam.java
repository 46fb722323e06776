package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder.
 */
public class RequestParam implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public RequestParam() {
    }

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
