/*
 * Holds one ranking row as two texts, a user name and an Alipay name. Both start null and are
 * returned exactly as set.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ShakeNewActivity.
 */
public class ShakeRankEntity implements Serializable {

    private String alipayName;
    private String username;

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
