/*
 * Contact entry holding a phone number, identifiers, labels and two flags. phoneNum has a setter
 * but no getter, so it cannot be read back through this class's methods.
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ContactsFragment.
 */
public class ContactBean implements Serializable {

    private String phoneNum;
    /**
     * Both flags default to false and are set independently; neither depends on the other or on
     * any String field.
     */
    private boolean enabled;
    private boolean visible;
    private String uid;
    private String detail;
    private String label;
    private String name;
    private String remark;

    /**
     * The stored value is not validated or normalised.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
