package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * One key and value of a request that SignUtil signs; SignUtil sorts them by key.
 */
public class RequestParam implements Serializable {

    private String key;
    private String value;

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
