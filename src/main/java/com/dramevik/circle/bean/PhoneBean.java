package com.dramevik.circle.bean;

import java.io.Serializable;

public class PhoneBean implements Serializable {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
