/*
 * Holds one circle record as text fields, each null until set. Nothing here parses or checks any
 * value, so ids, status and the creation timestamp stay exactly as the setters received them.
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Filled by fastjson from the server JSON, so the property names follow the JSON keys.
 */
public class MineForumCircleBean implements Serializable {

    /**
     * Kept as text, so "7" and "07" count as different ids in any string comparison.
     */
    private String id;
    private String name;
    private String uid;
    private String type;
    private String logo;
    private String reason;
    private String mobile;
    private String uniqueSign;
    /**
     * Free text; this class enforces no set of allowed status values.
     */
    private String status;
    /**
     * Stored as a String. Turning it into a date is left to whoever reads getCreateAtTimeStamp.
     */
    private String createAtTimeStamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUniqueSign(String uniqueSign) {
        this.uniqueSign = uniqueSign;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateAtTimeStamp() {
        return createAtTimeStamp;
    }

    public void setCreateAtTimeStamp(String createAtTimeStamp) {
        this.createAtTimeStamp = createAtTimeStamp;
    }
}
