/*
 * Holds one user's profile header values, meaning follow counts, two avatar sizes, name, aid,
 * follow flags in both directions, level and certification. Only uid has a getter, so the other
 * values can be stored on this object but not read back through this class.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in UserDynamicListFragment.
 */
public class CircleHomeEntity implements Serializable {

    private String uid;
    /**
     * Both follow counts are kept as text, so no numeric checks or defaults apply to them.
     */
    private String countOwnConcern;
    private String countOtherConcern;
    private String avatar;
    private String bigAvatar;
    private String username;
    private String aid;
    private String concern;
    private String concernReverse;
    /**
     * The level is the only int field; if setUserLevel is never called it stays 0.
     */
    private int userLevel;
    private String certification;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCountOwnConcern(String countOwnConcern) {
        this.countOwnConcern = countOwnConcern;
    }

    public void setCountOtherConcern(String countOtherConcern) {
        this.countOtherConcern = countOtherConcern;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public void setConcernReverse(String concernReverse) {
        this.concernReverse = concernReverse;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }
}
