/*
 * Pairs a value string with a name string, both null until set. Because the class is Serializable,
 * it can be written out whole with Java serialization.
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ContactsFragment.
 */
public class InvitationBean implements Serializable {

    private String value;
    private String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
