package com.dramevik.recharge.model;

import java.util.List;

/**
 * A contact of the address book: the name and all the numbers.
 */
public class PhoneModel {

    private String name;
    private List<String> phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhone() {
        return phone;
    }

    public void setPhone(List<String> phone) {
        this.phone = phone;
    }
}
