/*
 * Holds one recommended user as strings: an avatar, username, uid, aid, two concern values and the
 * counts countGz and countFs. Each getter returns its field and each setter assigns it unchanged,
 * with no checks.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in CircleLikedMoreActivity.
 */
public class CircleAllRecommendEntity implements Serializable {

    private String aid;
    private String avatar;
    private String username;
    private String uid;
    /**
     * The concern and concernReverse values are Strings, so any test on them is a string
     * comparison, not a boolean one.
     */
    private String concern;
    private String concernReverse;
    /**
     * The counts are also text, so "9" sorts after "10" unless they are parsed first.
     */
    private String countGz;
    private String countFs;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public String getConcernReverse() {
        return concernReverse;
    }

    public void setConcernReverse(String concernReverse) {
        this.concernReverse = concernReverse;
    }

    public String getCountGz() {
        return countGz;
    }

    public void setCountGz(String countGz) {
        this.countGz = countGz;
    }

    public String getCountFs() {
        return countFs;
    }

    /**
     * A null count is stored as given and comes back as null from getCountFs.
     */
    public void setCountFs(String countFs) {
        this.countFs = countFs;
    }
}
