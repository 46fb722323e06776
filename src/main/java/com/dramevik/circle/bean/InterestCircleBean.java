/*
 * Holds one circle's details as text fields, three int counters and two boolean flags. The join
 * flag can be written through two setters, setJoin and setIsJoin. The click flag uses getIsClick
 * and setIsClick, so its bean property is named "isClick" rather than "click".
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Filled by fastjson from the server JSON, so the property names follow the JSON keys.
 */
public class InterestCircleBean implements Serializable {

    /**
     * Both setJoin and setIsJoin write this field, so when both run, the value from the later call
     * is the one kept.
     */
    private boolean join;
    private String uid;
    private String name;
    private String id;
    private String type;
    /**
     * Primitive int, as are members and daysCount, so any of them reads 0 when its setter never
     * ran. A missing count and a real zero cannot be told apart.
     */
    private int threads;
    private int members;
    private String logo;
    private String introduction;
    /**
     * Kept as a String; nothing here parses it into a date or number.
     */
    private String createTimeStamp;
    private String adminNickName;
    /**
     * The accessors are getIsClick/setIsClick, not isClick/setClick, so bean-style mapping sees a
     * property called "isClick".
     */
    private boolean isClick;
    private String enterprisePhone;
    private String status;
    private String mobile;
    private String reason;
    private String title;
    private int daysCount;

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setCreateTimeStamp(String createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public String getAdminNickName() {
        return adminNickName;
    }

    public void setAdminNickName(String adminNickName) {
        this.adminNickName = adminNickName;
    }

    public boolean getIsClick() {
        return isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    public String getEnterprisePhone() {
        return enterprisePhone;
    }

    public void setEnterprisePhone(String enterprisePhone) {
        this.enterprisePhone = enterprisePhone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDaysCount() {
        return daysCount;
    }

    public void setDaysCount(int daysCount) {
        this.daysCount = daysCount;
    }

    /**
     * Same value as setJoin: the "isJoin" flag that isJoin() reads.
     */
    public void setIsJoin(boolean value) {
        // When a JSON object carries both "join" and "isJoin", the field ends with whichever value
        // is applied last.
        this.join = value;
    }
}
