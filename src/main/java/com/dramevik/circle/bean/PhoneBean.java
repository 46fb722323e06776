package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ContactsFragment.
 */
public class PhoneBean implements Serializable {

    private String phone;
    private String name;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }
}
