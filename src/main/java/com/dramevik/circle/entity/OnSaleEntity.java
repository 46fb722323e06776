package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class OnSaleEntity implements Serializable {

    private String src;

    public void setSrc(String src) {
        this.src = src;
    }
}
